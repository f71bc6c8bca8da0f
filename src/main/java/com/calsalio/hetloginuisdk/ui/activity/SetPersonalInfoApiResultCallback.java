package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Forwards each emitted ApiResult to SetPersonalInfoActivity.dispatchLocationFetched. The activity stays
 * reachable for as long as a subscription holds this callback.
 */
final class SetPersonalInfoApiResultCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoApiResultCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoApiResultCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoApiResultCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here, before the activity
        // sees it.
        SetPersonalInfoActivity.dispatchLocationFetched(this.activity, (ApiResult) obj);
    }
}
