/*
 * Routes an untyped error item to SetPersonalInfoActivity by casting it to Throwable. It then
 * calls the static dispatchAvatarUploadError with the stored activity as the first argument,
 * rather than a method on the activity itself.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that passes the Throwable to SetPersonalInfoActivity.dispatchAvatarUploadError. It holds the
 * activity strongly while subscribed.
 */
final class SetPersonalInfoErrorCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoErrorCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    /**
     * Each call returns a new instance bound to the activity passed in.
     */
    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoErrorCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoErrorCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException before the static method runs.
        SetPersonalInfoActivity.dispatchAvatarUploadError(this.activity, (Throwable) obj);
    }
}
