/*
 * Rx callback that passes the delivered object to FeedBackActivity.reload without any cast, so the
 * activity receives whatever type the source emits.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class ObjectResultAction implements Action1 {
    private final FeedBackActivity activity;

    private ObjectResultAction(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    public static Action1 create(FeedBackActivity feedBackActivity) {
        return new ObjectResultAction(feedBackActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.reload(obj);
    }
}
