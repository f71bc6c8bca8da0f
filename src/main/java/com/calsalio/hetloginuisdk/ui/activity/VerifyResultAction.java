/*
 * Adapts an RxJava success callback to the login verification screen. Each call casts the emitted
 * object to ApiResult and passes it to onVerifyResult, so the observable it is subscribed to must
 * emit ApiResult values or the cast fails.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class VerifyResultAction implements Action1 {
    private final HetQrLoginVerifyActivity activity;

    private VerifyResultAction(HetQrLoginVerifyActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(HetQrLoginVerifyActivity hetQrLoginVerifyActivity) {
        return createInternal(hetQrLoginVerifyActivity);
    }

    private static Action1 createInternal(HetQrLoginVerifyActivity hetQrLoginVerifyActivity) {
        return new VerifyResultAction(hetQrLoginVerifyActivity);
    }

    @Override
    public void call(Object o) {
        activity.onVerifyResult((ApiResult) o);
    }
}
