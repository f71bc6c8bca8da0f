/*
 * Callback for a row tap; data arrives as Object, so its item type is not checked here.
 */
package com.calsalio.recyclerview.recycler.listener;

import android.view.View;

/** A tap on a list row: the row view, its item and its position in the adapter's data. */
public interface OnRecyclerItemClickListener {
    void onItemClick(View view, Object data, int position);
}
