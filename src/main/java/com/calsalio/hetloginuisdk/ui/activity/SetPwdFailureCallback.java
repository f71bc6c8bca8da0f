package com.calsalio.hetloginuisdk.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Forwards errors to SetPwdActivity.access$3000. It is separate from SetPwdErrorCallback and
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
    @LambdaForm$Hidden
    public final void call(Object obj) {
        SetPwdActivity.access$3000(this.activity, (Throwable) obj);
    }
}
