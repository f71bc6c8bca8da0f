/*
 * Casts each emitted item to ApiResult and calls the static
 * SetPersonalInfoActivity.dispatchUserInfoFetched, passing the activity captured by create as the
 * first argument.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Success handler that delivers each ApiResult to SetPersonalInfoActivity.dispatchUserInfoFetched. It keeps no
 * state besides the activity.
 */
final class SetPersonalInfoLoadCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoLoadCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    /**
     * Each call makes a new instance, and the private constructor and newInstance leave no other
     * way to get one from outside.
     */
    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoLoadCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoLoadCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException, and a null item reaches the
        // static method as null.
        SetPersonalInfoActivity.dispatchUserInfoFetched(this.activity, (ApiResult) obj);
    }
}
