/*
 * Rx Action1 error callback for FeedbackDetailActivity. The received object is cast to Throwable
 * and passed to onSendError, a separate path from the handleLoadError one used by
 * DetailErrorAction.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class DetailFailureAction implements Action1 {
    private final FeedbackDetailActivity activity;

    private DetailFailureAction(FeedbackDetailActivity feedbackDetailActivity) {
        this.activity = feedbackDetailActivity;
    }

    public static Action1 create(FeedbackDetailActivity feedbackDetailActivity) {
        return new DetailFailureAction(feedbackDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onSendError((Throwable) obj);
    }
}
