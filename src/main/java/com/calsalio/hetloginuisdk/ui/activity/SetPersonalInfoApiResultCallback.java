package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Forwards each emitted ApiResult to SetPersonalInfoActivity.access$3700. The activity stays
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
    @LambdaForm$Hidden
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here, before the activity
        // sees it.
        SetPersonalInfoActivity.access$3700(this.activity, (ApiResult) obj);
    }
}
