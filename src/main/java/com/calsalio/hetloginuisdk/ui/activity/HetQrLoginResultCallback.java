/*
 * Holds a plain Activity and, for each emitted item, casts it to Boolean and calls the static
 * HetQrLoginActivity.onCameraPermissionResult with that activity and value.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;

import rx.functions.Action1;

final class HetQrLoginResultCallback implements Action1 {
    private final Activity activity;

    private HetQrLoginResultCallback(Activity activity) {
        this.activity = activity;
    }

    public static Action1 create(Activity activity) {
        return new HetQrLoginResultCallback(activity);
    }

    private static Action1 newInstance(Activity activity) {
        return new HetQrLoginResultCallback(activity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // A null item is passed on as null, and an item that is not a Boolean throws
        // ClassCastException.
        HetQrLoginActivity.onCameraPermissionResult(this.activity, (Boolean) obj);
    }
}
