package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to SetPersonalInfoActivity.dispatchShowError. It keeps the
 * activity reachable while the subscription holds it.
 */
final class SetPersonalInfoThrowableCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoThrowableCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoThrowableCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoThrowableCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException here.
        SetPersonalInfoActivity.dispatchShowError(this.activity, (Throwable) obj);
    }
}
