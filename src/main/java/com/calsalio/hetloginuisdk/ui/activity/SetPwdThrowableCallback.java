package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler for SetPwdActivity.dispatchLoginError. An item that is not a Throwable throws
 * ClassCastException at the cast.
 */
final class SetPwdThrowableCallback implements Action1 {
    private final SetPwdActivity activity;

    private SetPwdThrowableCallback(SetPwdActivity setPwdActivity) {
        this.activity = setPwdActivity;
    }

    public static Action1 create(SetPwdActivity setPwdActivity) {
        return new SetPwdThrowableCallback(setPwdActivity);
    }

    private static Action1 newInstance(SetPwdActivity setPwdActivity) {
        return new SetPwdThrowableCallback(setPwdActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        SetPwdActivity.dispatchLoginError(this.activity, (Throwable) obj);
    }
}
