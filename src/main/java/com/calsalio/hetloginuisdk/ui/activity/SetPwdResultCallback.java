/*
 * Action1 that casts each item to ApiResult and calls the static
 * SetPwdActivity.dispatchLoginResult, passing the stored activity first.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Delivers each ApiResult to SetPwdActivity.dispatchLoginResult and keeps the activity reachable while
 * subscribed.
 */
final class SetPwdResultCallback implements Action1 {
    private final SetPwdActivity activity;

    private SetPwdResultCallback(SetPwdActivity setPwdActivity) {
        this.activity = setPwdActivity;
    }

    /**
     * Each call makes a new instance bound to the given activity.
     */
    public static Action1 create(SetPwdActivity setPwdActivity) {
        return new SetPwdResultCallback(setPwdActivity);
    }

    private static Action1 newInstance(SetPwdActivity setPwdActivity) {
        return new SetPwdResultCallback(setPwdActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException, and null passes the cast.
        SetPwdActivity.dispatchLoginResult(this.activity, (ApiResult) obj);
    }
}
