/*
 * Keeps a swipe-menu list and an optional placeholder view in step. An observer on the current
 * adapter re-checks the row count after changes, inserts and removals, then shows exactly one of
 * the two.
 */
package com.zalrivia.ui.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

/**
 * The swipe-menu list of DpExpandableView, with a view shown in its place while it has no rows.
 */
public class DpSwipeableRecyclerView extends SwipeMenuRecyclerView {
    private View emptyView;
    /**
     * The adapter the observer is attached to, kept so the observer can be unregistered when the
     * adapter is replaced.
     */
    private Adapter watched;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public DpSwipeableRecyclerView(Context context) {
        super(context);
    }

    public DpSwipeableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the old adapter first, or its later changes would still toggle visibility for an
        // adapter that is no longer shown.
        if (watched != null) {
            watched.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        watched = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty; with no placeholder set, the list's own visibility is
        // never touched.
        boolean empty = watched == null || watched.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
