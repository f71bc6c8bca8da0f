/*
 * Rx success callback bound to one FeedbackPresenterImpl. The delivered object is cast to
 * ApiResult and sent to handleResult, which checks its code to choose between showSuccess and
 * showError.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class PresenterResultAction implements Action1 {
    private final FeedbackPresenterImpl presenter;

    private PresenterResultAction(FeedbackPresenterImpl feedbackPresenterImpl) {
        this.presenter = feedbackPresenterImpl;
    }

    public static Action1 create(FeedbackPresenterImpl feedbackPresenterImpl) {
        return new PresenterResultAction(feedbackPresenterImpl);
    }

    @Override
    public void call(Object obj) {
        this.presenter.handleResult((ApiResult) obj);
    }
}
