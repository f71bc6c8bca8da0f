/*
 * Adapts an RxJava error callback to the login verification screen: each call casts the emitted
 * object to Throwable and hands it to onVerifyError. A value of any other type throws
 * ClassCastException before the activity is reached.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

final class VerifyErrorAction implements Action1 {
    private final HetQrLoginVerifyActivity activity;

    private VerifyErrorAction(HetQrLoginVerifyActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(HetQrLoginVerifyActivity hetQrLoginVerifyActivity) {
        return createInternal(hetQrLoginVerifyActivity);
    }

    private static Action1 createInternal(HetQrLoginVerifyActivity hetQrLoginVerifyActivity) {
        return new VerifyErrorAction(hetQrLoginVerifyActivity);
    }

    @Override
    public void call(Object o) {
        activity.onVerifyError((Throwable) o);
    }
}
