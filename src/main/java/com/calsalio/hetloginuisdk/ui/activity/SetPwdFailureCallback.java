package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Forwards errors to SetPwdActivity.dispatchApiError. It is separate from SetPwdErrorCallback and
 * SetPwdThrowableCallback, each of which has its own target.
 */
final class SetPwdFailureCallback implements Action1 {
    private final SetPwdActivity activity;

    private SetPwdFailureCallback(SetPwdActivity setPwdActivity) {
        this.activity = setPwdActivity;
    }

    public static Action1 create(SetPwdActivity setPwdActivity) {
        return new SetPwdFailureCallback(setPwdActivity);
    }

    private static Action1 newInstance(SetPwdActivity setPwdActivity) {
        return new SetPwdFailureCallback(setPwdActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        SetPwdActivity.dispatchApiError(this.activity, (Throwable) obj);
    }
}
