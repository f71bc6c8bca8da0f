/*
 * Declares the outcome of a permission request: a success flag, or a thrown error.
 */
package com.calsalio.module.api.permission;

public interface PermissionCallback {

    void onResult(boolean isSuccess);

    void onError(Throwable e);

}
