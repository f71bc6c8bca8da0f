/*
 * Wraps a row view for HelperRecyclerViewAdapter; it adds nothing beyond BaseViewHolder except its
 * type.
 */
package com.calsalio.recyclerview.recycler;

import android.view.View;

/** Row holder of the adapters that bind through it; see {@link BaseViewHolder}. */
public class HelperRecyclerViewHolder extends BaseViewHolder {
    public HelperRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
