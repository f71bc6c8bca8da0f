package com.calsalio.selftest.widget.flowtag;

import android.view.View;

/**
 * @ClassName: FlowTagItemClickListener
 * @Description: Tag(FlowTagLayout item) click callback.
 */

public interface FlowTagItemClickListener {

    /**
     * Tag(FlowTagLayout item) click callback.
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
