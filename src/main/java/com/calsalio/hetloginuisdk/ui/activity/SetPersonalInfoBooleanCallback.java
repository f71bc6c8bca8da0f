package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Passes each emitted Boolean to SetPersonalInfoActivity.dispatchPermissionResult. A null Boolean is passed on
 * as null and is not turned into false here.
 */
final class SetPersonalInfoBooleanCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoBooleanCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoBooleanCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoBooleanCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item of any other type fails the cast with ClassCastException.
        SetPersonalInfoActivity.dispatchPermissionResult(this.activity, (Boolean) obj);
    }
}
