package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Pairs a string fixed at creation with each ApiResult and passes both to
 * BindAccountActivity.access$2500.
 */
final class BindAccountResultCallback implements Action1 {
    private final BindAccountActivity activity;
    private final String text;

    private BindAccountResultCallback(BindAccountActivity bindAccountActivity, String str) {
        this.activity = bindAccountActivity;
        this.text = str;
    }

    public static Action1 create(BindAccountActivity bindAccountActivity, String str) {
        return new BindAccountResultCallback(bindAccountActivity, str);
    }

    private static Action1 newInstance(BindAccountActivity bindAccountActivity, String str) {
        return new BindAccountResultCallback(bindAccountActivity, str);
    }

    @Override // rx.functions.Action1
    @LambdaForm$Hidden
    public final void call(Object obj) {
        // Arguments go in this order: activity, text, result. The same text is used for every
        // emitted item.
        BindAccountActivity.access$2500(this.activity, this.text, (ApiResult) obj);
    }
}
