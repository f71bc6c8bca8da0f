package com.calsalio.selftest.widget.flowtag;

import java.util.List;

/**
 * @ClassName: FlowTagSelectListener
 * @Description: Tag(FlowTagLayout item) selection callback
 */

public interface FlowTagSelectListener {

    /**
     * Tag(FlowTagLayout item) selection callback
     *
     * @param parent    The FlowTagLayout.
     * @param selectedList Selected items.
     */
    void onTagsSelected(FlowTagLayout parent, List<Integer> selectedList);
}
