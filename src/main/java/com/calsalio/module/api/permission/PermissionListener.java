package com.calsalio.module.api.permission;

/**
 * The answer to a permission request, under the name the bind adapter uses.
 */
public interface PermissionListener extends PermissionCallback {
}
