/*
 * Both calls pass straight to PermissionSettingUtils. Check canOpen before open so the settings
 * page is opened only where it can be.
 */
package com.calsalio.bind.ui.permission;

import android.app.Activity;

import com.calsalio.bind.ui.utils.PermissionSettingUtils;

/** The QR screen's name for the settings page helper. */
public class PermissionPageHelper {
    public static boolean canOpen() {
        return PermissionSettingUtils.canOpenSettings();
    }

    public static void open(Activity activity) {
        PermissionSettingUtils.openSettings(activity);
    }
}
