/*
 * Casts each error item to Throwable and calls the static SetPwdActivity.dispatchBindError, with
 * the activity captured at creation as the first argument.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to SetPwdActivity.dispatchBindError. It holds the activity
 * strongly.
 */
final class SetPwdErrorCallback implements Action1 {
    private final SetPwdActivity activity;

    private SetPwdErrorCallback(SetPwdActivity setPwdActivity) {
        this.activity = setPwdActivity;
    }

    /**
     * Returns a new instance on each call, and construction is otherwise private.
     */
    public static Action1 create(SetPwdActivity setPwdActivity) {
        return new SetPwdErrorCallback(setPwdActivity);
    }

    private static Action1 newInstance(SetPwdActivity setPwdActivity) {
        return new SetPwdErrorCallback(setPwdActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException here.
        SetPwdActivity.dispatchBindError(this.activity, (Throwable) obj);
    }
}
