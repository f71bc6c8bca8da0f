/*
 * Adapts an RxJava error callback to the QR login screen: each call casts the emitted object to
 * Throwable and passes it to the activity's onRequestError, so a non-Throwable argument fails with
 * ClassCastException.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

final class QrLoginErrorAction implements Action1 {
    private final HetQrLoginActivity activity;

    private QrLoginErrorAction(HetQrLoginActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(HetQrLoginActivity hetQrLoginActivity) {
        return createInternal(hetQrLoginActivity);
    }

    private static Action1 createInternal(HetQrLoginActivity hetQrLoginActivity) {
        return new QrLoginErrorAction(hetQrLoginActivity);
    }

    @Override
    public void call(Object o) {
        activity.onRequestError((Throwable)o);
    }
}
