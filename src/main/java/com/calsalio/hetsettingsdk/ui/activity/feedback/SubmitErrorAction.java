package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

/**
 * Rx error callback that forwards the Throwable to FeedBackActivity$4.onDeleteError. Unlike the
 * result action, it carries no item.
 */
final class SubmitErrorAction implements Action1 {
    private final FeedBackActivity$4 owner;

    private SubmitErrorAction(FeedBackActivity$4 feedBackActivity$4) {
        this.owner = feedBackActivity$4;
    }

    public static Action1 create(FeedBackActivity$4 feedBackActivity$4) {
        return new SubmitErrorAction(feedBackActivity$4);
    }

    @Override
    public void call(Object obj) {
        this.owner.onDeleteError((Throwable) obj);
    }
}
