package com.calsalio.hetloginuisdk.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to ChangePwdActivity.access$2800. Each create call
 * makes a new instance.
 */
final class ChangePwdErrorCallback implements Action1 {
    private final ChangePwdActivity activity;

    private ChangePwdErrorCallback(ChangePwdActivity changePwdActivity) {
        this.activity = changePwdActivity;
    }

    public static Action1 create(ChangePwdActivity changePwdActivity) {
        return new ChangePwdErrorCallback(changePwdActivity);
    }

    private static Action1 newInstance(ChangePwdActivity changePwdActivity) {
        return new ChangePwdErrorCallback(changePwdActivity);
    }

    @Override // rx.functions.Action1
    @LambdaForm$Hidden
    public final void call(Object obj) {
        // A null error is passed on as null.
        ChangePwdActivity.access$2800(this.activity, (Throwable) obj);
    }
}
