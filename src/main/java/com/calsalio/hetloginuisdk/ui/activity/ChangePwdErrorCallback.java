package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to ChangePwdActivity.onChangeError. Each create call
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
    public final void call(Object obj) {
        // A null error is passed on as null.
        this.activity.onChangeError((Throwable) obj);
    }
}
