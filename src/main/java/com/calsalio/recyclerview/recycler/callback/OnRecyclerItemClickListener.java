package com.calsalio.recyclerview.recycler.callback;

/** Row tap listener under the callback package name; same contract as the listener one. */
public interface OnRecyclerItemClickListener extends com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener {
}
