/*
 * Holds RecyclerItemClickListener, an empty extension of the listener package's tap interface; the
 * private constructor prevents instances.
 */
package com.calsalio.recyclerview.recycler;

import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

/** Listener names used by list views built on the adapters. */
public final class RecyclerListeners {
    private RecyclerListeners() {
    }

    public interface RecyclerItemClickListener extends OnRecyclerItemClickListener {
    }
}
