/*
 * One varargs call asks for any number of permissions from the given screen. The outcome comes
 * back later through PermissionCallback.
 */
package com.calsalio.module.api.permission;

import android.app.Activity;

/**
 * Asks the user for runtime permissions and reports whether all were granted.
 */
public interface PermissionApi extends IPermissionRequester {

    void requestPermissions(Activity activity, PermissionCallback callback, String... permissions);
}
