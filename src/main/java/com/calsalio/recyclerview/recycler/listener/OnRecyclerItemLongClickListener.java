/*
 * Callback for a long press; data arrives as Object, so its item type is not checked here.
 */
package com.calsalio.recyclerview.recycler.listener;

import android.view.View;

/** A long press on a list row: the row view, its item and its position in the adapter's data. */
public interface OnRecyclerItemLongClickListener {
    void onItemLongClick(View view, Object data, int position);
}
