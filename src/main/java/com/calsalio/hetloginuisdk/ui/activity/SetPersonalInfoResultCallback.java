/*
 * Action1 that turns each untyped item into an ApiResult and calls the static
 * SetPersonalInfoActivity.dispatchLoginSuccess, with the stored activity first and the result
 * second.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Routes each ApiResult to SetPersonalInfoActivity.dispatchLoginSuccess. The activity reference is final
 * and is set once, at creation.
 */
final class SetPersonalInfoResultCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoResultCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    /**
     * Public factory that returns a new instance on each call, bound to the activity passed in.
     */
    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoResultCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoResultCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        SetPersonalInfoActivity.dispatchLoginSuccess(this.activity, (ApiResult) obj);
    }
}
