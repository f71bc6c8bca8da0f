/*
 * Adapts an untyped RxJava error item into a call on BindAccountActivity: call casts it to
 * Throwable and passes it to onVerifyCodeError, doing nothing else.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to BindAccountActivity.onVerifyCodeError. It holds the
 * activity strongly while subscribed.
 */
final class BindAccountErrorCallback implements Action1 {
    private final BindAccountActivity activity;

    private BindAccountErrorCallback(BindAccountActivity bindAccountActivity) {
        this.activity = bindAccountActivity;
    }

    /**
     * Returns a new instance on each call, bound to the activity passed in.
     */
    public static Action1 create(BindAccountActivity bindAccountActivity) {
        return new BindAccountErrorCallback(bindAccountActivity);
    }

    private static Action1 newInstance(BindAccountActivity bindAccountActivity) {
        return new BindAccountErrorCallback(bindAccountActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException before the activity is
        // reached.
        this.activity.onVerifyCodeError((Throwable) obj);
    }
}
