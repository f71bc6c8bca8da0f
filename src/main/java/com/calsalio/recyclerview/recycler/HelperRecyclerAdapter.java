/*
 * Gives subclasses a bind method that takes a HelperViewHolder instead of the base holder type.
 * newHolder wraps each row view in a HelperViewHolder, and the final base bind method casts the
 * holder and forwards it to the abstract overload.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

/** {@link BaseRecyclerAdapter} whose rows are bound through a {@link HelperViewHolder}. */
public abstract class HelperRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    public HelperRecyclerAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public HelperRecyclerAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    protected abstract void HelperBindData(HelperViewHolder holder, int position, T item);

    @Override
    BaseViewHolder newHolder(View itemView) {
        return new HelperViewHolder(itemView);
    }

    @Override
    protected final void HelperBindData(BaseViewHolder holder, int position, T item) {
        // Holders made through newHolder are HelperViewHolders, and this cast relies on that;
        // final keeps subclasses from skipping it.
        HelperBindData((HelperViewHolder) holder, position, item);
    }
}
