/*
 * Pages FeedbackDetailActivity's replies backwards. A pull-down waits 1500 ms and then fetches the
 * next page as type 2, which the activity inserts above the existing replies; a bottom load-more
 * just ends at once.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

class FeedbackReplyLoadingListener implements XRecyclerView.LoadingListener
{

    // pulling down loads the older replies
    @Override
    public void onRefresh()
    {
        (new Handler()).postDelayed(this::loadOlderReplies, 1500L);
    }

    final void loadOlderReplies()
    {
        // A missing bean or pager still fetches; only an explicit "no next page" ends the refresh
        // without a request.
        if (activity.replyListBean != null && activity.replyListBean.getPager() != null && !activity.replyListBean.getPager().isHasNextPage()) {
            activity.replyList.refreshComplete();
        } else {
            activity.page++;
            activity.loadReplies(2);
        }
    }

    @Override
    public void onLoadMore()
    {
        activity.replyList.loadMoreComplete();

    }

    final FeedbackDetailActivity activity;

    FeedbackReplyLoadingListener(FeedbackDetailActivity activity)
    {
        this.activity = activity;
    }
}
