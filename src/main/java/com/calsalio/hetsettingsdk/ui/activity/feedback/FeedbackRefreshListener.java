/*
 * Drives FeedBackActivity's pull-to-refresh and load-more gestures. Each gesture waits 1500 ms via
 * a Handler, then changes the activity's page counter and calls loadFeedbacks with 1 for refresh
 * or 2 for load more.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

class FeedbackRefreshListener implements XRecyclerView.LoadingListener
{

    // pull to refresh
    @Override
    public void onRefresh()
    {
        (new Handler()).postDelayed(this::refresh, 1500L);
    }

    final void refresh()
    {
        activity.page = 1;
        activity.loadFeedbacks(1);
    }

    // load more
    @Override
    public void onLoadMore()
    {
        (new Handler()).postDelayed(this::loadMore, 1500L);
    }

    final void loadMore()
    {
        // Stops only when the pager explicitly reports no next page; a missing bean or pager still
        // triggers a fetch.
        if (activity.feedbackListBean != null && activity.feedbackListBean.getPager() != null && !activity.feedbackListBean.getPager().isHasNextPage())
        {
            activity.adapter.loadMoreComplete();
        } else
        {
            activity.page++;
            activity.loadFeedbacks(2);
        }
    }

    final FeedBackActivity activity;

    FeedbackRefreshListener(FeedBackActivity activity)
    {
        this.activity = activity;
    }
}
