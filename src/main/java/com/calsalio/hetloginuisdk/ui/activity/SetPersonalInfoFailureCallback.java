/*
 * Casts each error item to Throwable and calls showErrorMessage on the SetPersonalInfoActivity
 * bound at creation. This is an instance call, unlike the static dispatch methods used by the
 * sibling callbacks.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

final class SetPersonalInfoFailureCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoFailureCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    /**
     * Each call makes a new instance.
     */
    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoFailureCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoFailureCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException here.
        this.activity.showErrorMessage((Throwable) obj);
    }
}
