/*
 * Sends the user to this app's page in the system settings, where a denied permission such as the
 * camera can be granted by hand.
 */
package com.calsalio.bind.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the app's page of the system settings, where the user can grant the camera. */
public class PermissionSettingUtils {
    /**
     * Always returns true; there is no check for whether the settings page exists.
     */
    public static boolean canOpenSettings() {
        return true;
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's package name selects the app's own details page
        // rather than the general settings list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
