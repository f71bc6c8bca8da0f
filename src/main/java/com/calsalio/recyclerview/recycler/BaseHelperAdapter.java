/*
 * Adds no behaviour of its own; the context and layout ids go straight to HelperRecyclerAdapter.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;

/** Plain list adapter bound through a {@link HelperViewHolder}. */
public abstract class BaseHelperAdapter<T> extends HelperRecyclerAdapter<T> {
    public BaseHelperAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }
}
