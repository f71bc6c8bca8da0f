/*
 * Lets SetPwdActivity receive, with each reply, a string chosen before subscribing. create stores
 * it, and call passes the activity, the string and the cast ApiResult to the static
 * dispatchPasswordSaved.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Pairs a string fixed at creation with each ApiResult and passes both to
 * SetPwdActivity.dispatchPasswordSaved.
 */
final class SetPwdTextResultCallback implements Action1 {
    private final SetPwdActivity activity;
    /**
     * This value is set once in the constructor and never changed, and a null given to create
     * stays null.
     */
    private final String text;

    private SetPwdTextResultCallback(SetPwdActivity setPwdActivity, String str) {
        this.activity = setPwdActivity;
        this.text = str;
    }

    public static Action1 create(SetPwdActivity setPwdActivity, String str) {
        return new SetPwdTextResultCallback(setPwdActivity, str);
    }

    private static Action1 newInstance(SetPwdActivity setPwdActivity, String str) {
        return new SetPwdTextResultCallback(setPwdActivity, str);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // For example, create(a, s) followed by an emitted result r leads to
        // dispatchPasswordSaved(a, s, r).
        SetPwdActivity.dispatchPasswordSaved(this.activity, this.text, (ApiResult) obj);
    }
}
