/*
 * Casts each untyped error item to Throwable and hands it to onBindingsError on the
 * HetAccountSafeActivity bound at creation, adding no handling of its own.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to HetAccountSafeActivity.onBindingsError and holds the
 * activity strongly.
 */
final class HetAccountSafeErrorCallback implements Action1 {
    private final HetAccountSafeActivity activity;

    private HetAccountSafeErrorCallback(HetAccountSafeActivity hetAccountSafeActivity) {
        this.activity = hetAccountSafeActivity;
    }

    /**
     * This is the only non-private factory, and it returns a new instance for every call.
     */
    public static Action1 create(HetAccountSafeActivity hetAccountSafeActivity) {
        return new HetAccountSafeErrorCallback(hetAccountSafeActivity);
    }

    private static Action1 newInstance(HetAccountSafeActivity hetAccountSafeActivity) {
        return new HetAccountSafeErrorCallback(hetAccountSafeActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException, while a null item passes
        // through.
        this.activity.onBindingsError((Throwable) obj);
    }
}
