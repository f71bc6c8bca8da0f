/*
 * Has the same shape as HelperRecyclerAdapter, but with HelperRecyclerViewHolder as the holder
 * type. newHolder wraps each row view in one, and the final base bind method casts the holder and
 * forwards it to the abstract overload, so subclasses implement only the typed overload.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

/** {@link BaseRecyclerAdapter} whose rows are bound through a {@link HelperRecyclerViewHolder}. */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {
    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public HelperRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder holder, int position, T item);

    @Override
    BaseViewHolder newHolder(View itemView) {
        return new HelperRecyclerViewHolder(itemView);
    }

    @Override
    protected final void HelperBindData(BaseViewHolder holder, int position, T item) {
        // The cast depends on newHolder having made the holder; another holder type would throw
        // ClassCastException here.
        HelperBindData((HelperRecyclerViewHolder) holder, position, item);
    }
}
