/*
 * Wraps a row view for HelperRecyclerAdapter; its type selects that adapter's typed bind overload.
 */
package com.calsalio.recyclerview.recycler;

import android.view.View;

/** Row holder of the adapters that bind through it; see {@link BaseViewHolder}. */
public class HelperViewHolder extends BaseViewHolder {
    public HelperViewHolder(View itemView) {
        super(itemView);
    }
}
