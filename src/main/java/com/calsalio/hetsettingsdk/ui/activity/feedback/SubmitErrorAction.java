package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

/**
 * Rx error callback that forwards the Throwable to FeedbackDeleteListener.onDeleteError. Unlike the
 * result action, it carries no item.
 */
final class SubmitErrorAction implements Action1 {
    private final FeedbackDeleteListener owner;

    private SubmitErrorAction(FeedbackDeleteListener deleteListener) {
        this.owner = deleteListener;
    }

    public static Action1 create(FeedbackDeleteListener deleteListener) {
        return new SubmitErrorAction(deleteListener);
    }

    @Override
    public void call(Object obj) {
        this.owner.onDeleteError((Throwable) obj);
    }
}
