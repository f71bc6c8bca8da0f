/*
 * Adds pull-to-refresh and load-more to a RecyclerView by wrapping any adapter set on it in
 * WrapAdapter, which adds the extra rows and forwards every data change as a full refresh. Touch
 * moves resize the header while it is attached, and lifting the finger may start a refresh through
 * the listener. When scrolling stops on the last data row, the view sets its loading guard and
 * calls onLoadMore. Callers must answer with loadMoreComplete and refreshComplete, or no later
 * load or pull refresh starts.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with a pull-to-refresh header and a load-more footer. The adapter set on it is
 * wrapped: position 0 is the refresh header, then the adapter's rows, then the added footer views
 * and last the load-more footer.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * These are the view types of the added rows, and footer view i gets TYPE_FOOTER_BASE + i; the
     * inner adapter's own view types must stay outside this range.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOADING_FOOTER = 10001;
    private static final int TYPE_FOOTER_BASE = 10002;
    /**
     * Finger travel is divided by this, so a 300 px drag grows the header by 100 px.
     */
    private static final float DRAG_RATE = 3;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    /**
     * The value -1 means no finger position is recorded; onTouchEvent sets it back to -1 when each
     * gesture ends.
     */
    private float mLastY = -1;
    private RefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private final List<View> mFooterViews = new ArrayList<>();
    private LoadingListener mLoadingListener;
    private WrapAdapter mWrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setRefreshHeader(RefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
        // Goes through rewrap so the new view reaches the list; before any adapter is set, only
        // the field changes.
        rewrap();
    }

    public void setLoadingMoreFooter(LoadingMoreFooter footer) {
        mFootView = footer;
        rewrap();
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mFootView.setProgressStyle(style);
    }

    /** Adds a view shown after the rows, above the load-more footer. */
    public void addFooterView(View view) {
        mFooterViews.add(view);
        // A full notify is enough because getItemCount and the view types read mFooterViews on
        // every call.
        notifyWrap();
    }

    /** Shows the header refreshing and asks the listener for fresh data. */
    public void setRefreshing(boolean refreshing) {
        // Nothing happens without a listener or with pulling disabled. The header is set to
        // refreshing, which also opens it to full height, before onRefresh runs.
        if (refreshing && pullRefreshEnabled && mLoadingListener != null) {
            mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        // Clears the guard set in onScrollStateChanged; until this runs, no further onLoadMore is
        // sent.
        isLoadingData = false;
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each new adapter gets a new wrapper, which registers an observer on it; null clears
        // both.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /** Sets the wrapper again so held header and footer rows are made anew; a grid keeps its span lookup. */
    private void rewrap() {
        if (mWrapAdapter == null) return;
        LayoutManager manager = getLayoutManager();
        // Setting the adapter again makes WrapAdapter.onAttachedToRecyclerView install its own
        // lookup, so any lookup already on a grid is saved first and put back afterwards.
        GridLayoutManager.SpanSizeLookup lookup = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanSizeLookup() : null;
        super.setAdapter(mWrapAdapter);
        if (lookup != null) ((GridLayoutManager) manager).setSpanSizeLookup(lookup);
    }

    private void notifyWrap() {
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    private boolean isOnTop() {
        // The header has a parent only while row 0 holds it in the list, so pulls resize it only
        // when the list shows its top.
        return mRefreshHeader.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more runs only when scrolling goes idle, one load at a time, and only with a linear
        // layout manager; GridLayoutManager counts, as it extends LinearLayoutManager.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || mWrapAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // The last row of data (wrapped position = data count) has come into view.
        int dataCount = mWrapAdapter.adapter.getItemCount();
        // With 20 data rows, the data fills wrapped positions 1 to 20, so loading starts once
        // position 20 or any later row is the last one visible; an empty list or a running refresh
        // never starts it.
        if (dataCount > 0 && layoutManager.findLastVisibleItemPosition() >= dataCount
                && mRefreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset seeds the last position, so the first move's delta is
        // measured from a real point rather than from -1.
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
                        // Returning false without calling super keeps the list from also scrolling
                        // by this move while the header is being pulled open; once a refresh runs,
                        // moves reach the list as usual.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture; the release may start a
                // refresh, and onRefresh is called only when it does.
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Any inner change is forwarded as a full refresh of the wrapper, so positions shifted
            // by the header row never go stale.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One header row, then the data rows, the footer views and one load-more row: 5 data
            // rows and 2 footer views give 9.
            return 1 + adapter.getItemCount() + mFooterViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int count = adapter.getItemCount();
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position <= count) return adapter.getItemViewType(position - 1);
            // With 5 data rows and 2 footer views, positions 6 and 7 get 10002 and 10003, and
            // position 8 is the loading footer.
            if (position <= count + mFooterViews.size()) return TYPE_FOOTER_BASE + position - count - 1;
            return TYPE_LOADING_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int count = adapter.getItemCount();
            return position >= 1 && position <= count ? adapter.getItemId(position - 1) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The added views are single instances, so any earlier parent is removed before a new
            // holder wraps them; adding a view that still has a parent would throw.
            if (viewType == TYPE_REFRESH_HEADER) return new SimpleViewHolder(detach(mRefreshHeader));
            if (viewType == TYPE_LOADING_FOOTER) return new SimpleViewHolder(detach(mFootView));
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
                return new SimpleViewHolder(detach(mFooterViews.get(viewType - TYPE_FOOTER_BASE)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer rows need no binding; a data row is shifted back by one to the
            // inner adapter's position.
            if (position >= 1 && position <= adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A data row takes one span; header and footer rows span the full width.
                        return position >= 1 && position <= adapter.getItemCount() ? 1 : gridManager.getSpanCount();
                    }
                });
            }
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
