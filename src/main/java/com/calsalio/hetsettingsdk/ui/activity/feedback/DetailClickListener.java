/*
 * Adapts a View.OnClickListener to FeedbackDetailActivity. Each click passes its view to the
 * activity's onTopLayoutClick, so the handling logic stays in the activity.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
    private final FeedbackDetailActivity activity;

    private DetailClickListener(FeedbackDetailActivity feedbackDetailActivity) {
        this.activity = feedbackDetailActivity;
    }

    public static View.OnClickListener create(FeedbackDetailActivity feedbackDetailActivity) {
        return new DetailClickListener(feedbackDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onTopLayoutClick(view);
    }
}
