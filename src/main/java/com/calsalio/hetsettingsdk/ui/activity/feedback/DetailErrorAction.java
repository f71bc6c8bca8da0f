/*
 * Rx Action1 error callback for FeedbackDetailActivity. It casts the received object to Throwable
 * and hands it to handleLoadError.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class DetailErrorAction implements Action1 {
    private final FeedbackDetailActivity activity;

    private DetailErrorAction(FeedbackDetailActivity feedbackDetailActivity) {
        this.activity = feedbackDetailActivity;
    }

    public static Action1 create(FeedbackDetailActivity feedbackDetailActivity) {
        return new DetailErrorAction(feedbackDetailActivity);
    }

    @Override
    public void call(Object obj) {
        // Any argument that is not a Throwable fails this cast with a ClassCastException.
        this.activity.handleLoadError((Throwable) obj);
    }
}
