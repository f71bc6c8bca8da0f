/*
 * Success-side Action1 for HetAccountSafeActivity that casts each item to ApiResult and hands it
 * to onBindingsLoaded. It is the counterpart of onBindingsError in HetAccountSafeErrorCallback.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Delivers each ApiResult to HetAccountSafeActivity.onBindingsLoaded. The activity stays referenced
 * while a subscription holds this callback.
 */
final class HetAccountSafeResultCallback implements Action1 {
    private final HetAccountSafeActivity activity;

    private HetAccountSafeResultCallback(HetAccountSafeActivity hetAccountSafeActivity) {
        this.activity = hetAccountSafeActivity;
    }

    /**
     * Returns a new instance on each call, since the constructor and newInstance are private.
     */
    public static Action1 create(HetAccountSafeActivity hetAccountSafeActivity) {
        return new HetAccountSafeResultCallback(hetAccountSafeActivity);
    }

    private static Action1 newInstance(HetAccountSafeActivity hetAccountSafeActivity) {
        return new HetAccountSafeResultCallback(hetAccountSafeActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException, and a null item reaches the
        // activity as null.
        this.activity.onBindingsLoaded((ApiResult) obj);
    }
}
