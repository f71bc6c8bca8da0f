/*
 * Rx success callback for FeedbackAddActivity. The delivered object is cast to ApiResult and
 * handed to onSubmitSuccess; errors go through FeedbackAddErrorAction instead.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class FeedbackAddResultAction implements Action1 {
    private final FeedbackAddActivity activity;

    private FeedbackAddResultAction(FeedbackAddActivity feedbackAddActivity) {
        this.activity = feedbackAddActivity;
    }

    public static Action1 create(FeedbackAddActivity feedbackAddActivity) {
        return new FeedbackAddResultAction(feedbackAddActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onSubmitSuccess((ApiResult) obj);
    }
}
