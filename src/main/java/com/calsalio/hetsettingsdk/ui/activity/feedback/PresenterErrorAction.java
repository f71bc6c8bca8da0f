/*
 * Rx error callback bound to one FeedbackPresenterImpl. The delivered object is cast to Throwable
 * and sent to handleError, which shows the exception's message through the view.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class PresenterErrorAction implements Action1 {
    private final FeedbackPresenterImpl presenter;

    private PresenterErrorAction(FeedbackPresenterImpl feedbackPresenterImpl) {
        this.presenter = feedbackPresenterImpl;
    }

    public static Action1 create(FeedbackPresenterImpl feedbackPresenterImpl) {
        return new PresenterErrorAction(feedbackPresenterImpl);
    }

    @Override
    public void call(Object obj) {
        this.presenter.handleError((Throwable) obj);
    }
}
