/*
 * Receives events from DpExpandableView: show-all, more, item click and item delete.
 */
package com.zalrivia.ui.listener;

import android.view.View;

public interface ExpandViewListener {
    void onShowAllClick(View view);

    void onMoreClick(View view);

    void onItemClick(View view, Object data, int position);

    void onItemDelete(View view, Object data, int position);
}
