/*
 * Action1 that casts each emitted item to ApiResult and passes it to onChangeSuccess on the
 * ChangePwdActivity given to create.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Delivers each ApiResult to ChangePwdActivity.onChangeSuccess and keeps the activity reachable while
 * subscribed.
 */
final class ChangePwdResultCallback implements Action1 {
    private final ChangePwdActivity activity;

    private ChangePwdResultCallback(ChangePwdActivity changePwdActivity) {
        this.activity = changePwdActivity;
    }

    /**
     * Each call makes a fresh instance, and construction is otherwise private.
     */
    public static Action1 create(ChangePwdActivity changePwdActivity) {
        return new ChangePwdResultCallback(changePwdActivity);
    }

    private static Action1 newInstance(ChangePwdActivity changePwdActivity) {
        return new ChangePwdResultCallback(changePwdActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        this.activity.onChangeSuccess((ApiResult) obj);
    }
}
