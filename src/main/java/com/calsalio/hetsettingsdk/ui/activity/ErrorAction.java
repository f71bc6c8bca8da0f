/*
 * Error counterpart of ApiResultAction: the RxJava error callback casts what it receives to
 * Throwable and passes it to the activity's handleFeedbackError, which clears the has-feedback
 * flag.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

    private final HetSettingActivity activity;

    private ErrorAction(HetSettingActivity activity) {

        this.activity = activity;
    }

    public static Action1 create(HetSettingActivity activity) {
        return wrap(activity);
    }

    private static Action1 wrap(HetSettingActivity activity) {
        return new ErrorAction(activity);
    }

    @Override
    public void call(Object o) {
        activity.handleFeedbackError((Throwable) o);
    }
}
