package com.calsalio.hetloginuisdk.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Error handler for SetPwdActivity.access$3100. An item that is not a Throwable throws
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
    @LambdaForm$Hidden
    public final void call(Object obj) {
        SetPwdActivity.access$3100(this.activity, (Throwable) obj);
    }
}
