package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Routes each ApiResult to SetPersonalInfoActivity.access$3500. The activity reference is final
 * and is set once, at creation.
 */
final class SetPersonalInfoResultCallback implements Action1 {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoResultCallback(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    public static Action1 create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoResultCallback(setPersonalInfoActivity);
    }

    private static Action1 newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoResultCallback(setPersonalInfoActivity);
    }

    @Override // rx.functions.Action1
    @LambdaForm$Hidden
    public final void call(Object obj) {
        // A null item passes the cast without error and is handed on as null.
        SetPersonalInfoActivity.access$3500(this.activity, (ApiResult) obj);
    }
}
