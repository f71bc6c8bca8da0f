/*
 * Binds a fixed text to an RxJava success callback for the QR login screen. create stores the
 * activity and text, and each call passes that same text with the emitted value, cast to
 * ApiResult, to onLoginResponse; any other value type throws ClassCastException.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class QrLoginResultAction implements Action1 {
    private final HetQrLoginActivity activity;
    private final String text;

    private QrLoginResultAction(HetQrLoginActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Action1 create(HetQrLoginActivity hetQrLoginActivity, String text) {
        return createInternal(hetQrLoginActivity, text);
    }

    private static Action1 createInternal(HetQrLoginActivity hetQrLoginActivity, String text) {
        return new QrLoginResultAction(hetQrLoginActivity,text);
    }

    @Override
    public void call(Object o) {
        activity.onLoginResponse(text,(ApiResult) o);
    }
}
