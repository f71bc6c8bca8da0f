/*
 * Declares a request for one or more permissions from an Activity, answered through a
 * PermissionCallback.
 */
package com.calsalio.module.api.permission;

import android.app.Activity;

public interface PermissionRequester {

    void request(Activity mActivity, PermissionCallback callback, String... permission) ;

}
