/*
 * Casts each emitted item to ApiResult and hands it, with the activity bound at creation, to the
 * static SetPersonalInfoActivity.dispatchAvatarUploaded. SetPersonalInfoErrorCallback sends
 * failures to dispatchAvatarUploadError.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Delivers each ApiResult to SetPersonalInfoActivity.dispatchAvatarUploaded. Each create call makes a new
 * instance, bound to the activity passed in.
 */
final class SetPersonalInfoSubmitCallback implements Action1 {
    /**
     * This field is final and assigned once in the private constructor, so every call goes to the
     * same activity.
     */
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoSubmitCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoSubmitCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoSubmitCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        SetPersonalInfoActivity.dispatchAvatarUploaded(this.activity, (ApiResult) obj);
    }
}
