package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Delivers each ApiResult to ChangePwdActivity.access$2700 and keeps the activity reachable while
 * subscribed.
 */
final class ChangePwdResultCallback implements Action1 {
    private final ChangePwdActivity activity;

    private ChangePwdResultCallback(ChangePwdActivity changePwdActivity) {
        this.activity = changePwdActivity;
    }

    public static Action1 create(ChangePwdActivity changePwdActivity) {
        return new ChangePwdResultCallback(changePwdActivity);
    }

    private static Action1 newInstance(ChangePwdActivity changePwdActivity) {
        return new ChangePwdResultCallback(changePwdActivity);
    }

    @Override // rx.functions.Action1
    @LambdaForm$Hidden
    public final void call(Object obj) {
        // An item of any other type fails the cast with ClassCastException.
        ChangePwdActivity.access$2700(this.activity, (ApiResult) obj);
    }
}
