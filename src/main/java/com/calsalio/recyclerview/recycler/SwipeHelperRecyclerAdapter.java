/*
 * Abstract HelperRecyclerAdapter that only passes the context and layout ids up; subclasses still
 * bind rows through the HelperViewHolder overload.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;

/** Adapter of rows that are {@link com.calsalio.recyclerview.swipemenu.SwipeMenuLayout}s (content plus a swipe-out menu); a rebound row starts with its menu closed. */
public abstract class SwipeHelperRecyclerAdapter<T> extends HelperRecyclerAdapter<T> {
    public SwipeHelperRecyclerAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }
}
