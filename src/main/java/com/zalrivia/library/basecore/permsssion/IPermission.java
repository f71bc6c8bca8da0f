/*
 * Callback told whether a permission request was granted or refused.
 */
package com.zalrivia.library.basecore.permsssion;

/**
 * Desc     权限请求结果回调接口
 */

public interface IPermission {
    void onPermissionYes();
    void onPermissionNo();
}
