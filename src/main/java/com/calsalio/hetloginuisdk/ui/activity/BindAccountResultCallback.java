/*
 * Lets BindAccountActivity see, when a reply arrives, a string chosen before subscribing. create
 * stores it, and call supplies it as the first argument to onVerifyCodeSent.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Pairs a string fixed at creation with each ApiResult and passes both to
 * BindAccountActivity.onVerifyCodeSent.
 */
final class BindAccountResultCallback implements Action1 {
    private final BindAccountActivity activity;
    /**
     * The value never changes after construction, so repeated emissions all see it, and a null
     * passed to create is kept as null.
     */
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
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        this.activity.onVerifyCodeSent(this.text, (ApiResult) obj);
    }
}
