package com.calsalio.module.api.permission;

import android.app.Activity;

/**
 * Asks the user for runtime permissions and reports whether all were granted. Implementations
 * write one of the two forms; each forwards to the other.
 */
public interface PermissionApi extends IPermissionRequester {

    default void requestPermissions(Activity activity, PermissionListener listener, String... permissions) {
        requestPermissions(activity, (PermissionCallback) listener, permissions);
    }

    default void requestPermissions(Activity activity, final PermissionCallback callback, String... permissions) {
        requestPermissions(activity, callback == null ? null : new PermissionListener() {
            @Override
            public void onResult(boolean isSuccess) {
                callback.onResult(isSuccess);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        }, permissions);
    }
}
