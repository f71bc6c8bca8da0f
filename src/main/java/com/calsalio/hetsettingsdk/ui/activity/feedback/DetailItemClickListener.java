/*
 * Adapts OnRecyclerItemClickListener to FeedbackDetailActivity. Each item click forwards the view,
 * the item object and the int argument unchanged to onReplyItemClick.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

final class DetailItemClickListener implements OnRecyclerItemClickListener {
    private final FeedbackDetailActivity activity;

    private DetailItemClickListener(FeedbackDetailActivity feedbackDetailActivity) {
        this.activity = feedbackDetailActivity;
    }

    public static OnRecyclerItemClickListener create(FeedbackDetailActivity feedbackDetailActivity) {
        return new DetailItemClickListener(feedbackDetailActivity);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        // Nothing is cast or checked here, so the activity receives the raw Object and must do its
        // own type handling.
        this.activity.onReplyItemClick(view, obj, i);
    }
}
