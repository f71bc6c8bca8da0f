/*
 * Stores a string and a SetPwdActivity at creation. For each emitted item it casts the item to
 * ApiResult and calls onContactBound with that string first and the result second.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class SetPwdBoundResultCallback implements Action1 {
    private final SetPwdActivity activity;
    /**
     * This value is fixed at construction, so every emission sees the same one.
     */
    private final String text;

    private SetPwdBoundResultCallback(SetPwdActivity setPwdActivity, String str) {
        this.activity = setPwdActivity;
        this.text = str;
    }

    public static Action1 create(SetPwdActivity setPwdActivity, String str) {
        return new SetPwdBoundResultCallback(setPwdActivity, str);
    }

    private static Action1 newInstance(SetPwdActivity setPwdActivity, String str) {
        return new SetPwdBoundResultCallback(setPwdActivity, str);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        this.activity.onContactBound(this.text, (ApiResult) obj);
    }
}
