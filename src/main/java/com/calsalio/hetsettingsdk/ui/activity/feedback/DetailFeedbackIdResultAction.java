/*
 * Rx result callback that carries a String captured at creation. Each delivered object is cast to
 * ApiResult and passed, together with that String, to FeedbackDetailActivity.onReplySent.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DetailFeedbackIdResultAction implements Action1 {
    private final FeedbackDetailActivity activity;
    /**
     * This is fixed per instance, so every call reports the same id that was given to create.
     */
    private final String feedbackId;

    private DetailFeedbackIdResultAction(FeedbackDetailActivity feedbackDetailActivity, String str) {
        this.activity = feedbackDetailActivity;
        this.feedbackId = str;
    }

    public static Action1 create(FeedbackDetailActivity feedbackDetailActivity, String str) {
        return new DetailFeedbackIdResultAction(feedbackDetailActivity, str);
    }

    @Override
    public void call(Object obj) {
        this.activity.onReplySent(this.feedbackId, (ApiResult) obj);
    }
}
