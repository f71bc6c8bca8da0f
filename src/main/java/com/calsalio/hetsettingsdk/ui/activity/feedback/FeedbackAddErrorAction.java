/*
 * Rx error callback for FeedbackAddActivity. The delivered object is cast to Throwable and passed
 * to onSubmitError; FeedbackAddResultAction handles the success side.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class FeedbackAddErrorAction implements Action1 {
    private final FeedbackAddActivity activity;

    private FeedbackAddErrorAction(FeedbackAddActivity feedbackAddActivity) {
        this.activity = feedbackAddActivity;
    }

    public static Action1 create(FeedbackAddActivity feedbackAddActivity) {
        return new FeedbackAddErrorAction(feedbackAddActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onSubmitError((Throwable) obj);
    }
}
