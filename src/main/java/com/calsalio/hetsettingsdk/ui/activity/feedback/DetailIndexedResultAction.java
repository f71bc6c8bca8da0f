/*
 * Rx result callback holding an int captured at creation. Each delivered object is cast to
 * ApiResult and passed, together with that int, to FeedbackDetailActivity.handleReplies.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DetailIndexedResultAction implements Action1 {
    private final FeedbackDetailActivity activity;
    /**
     * This is fixed per instance, so every result reaches handleReplies with the value given to
     * create.
     */
    private final int index;

    private DetailIndexedResultAction(FeedbackDetailActivity feedbackDetailActivity, int i) {
        this.activity = feedbackDetailActivity;
        this.index = i;
    }

    public static Action1 create(FeedbackDetailActivity feedbackDetailActivity, int i) {
        return new DetailIndexedResultAction(feedbackDetailActivity, i);
    }

    @Override
    public void call(Object obj) {
        this.activity.handleReplies(this.index, (ApiResult) obj);
    }
}
