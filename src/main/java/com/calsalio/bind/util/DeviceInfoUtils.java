/*
 * Builds a one-line description of the phone and the app to head uploaded logs. The result has the
 * shape "model=<maker> <model> android=<release> sdk=<level> app=<package>
 * <versionName>(<versionCode>)".
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/** A header line for uploaded logs: the phone, its Android version and the app's version. */
public class DeviceInfoUtils {
    public static String getDeviceInfo(Context context) {
        // Stays empty if the package lookup fails, so the line is still built without the app
        // version.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Version name and code are joined as name(code).
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "model=" + Build.MANUFACTURER + " " + Build.MODEL + " android=" + Build.VERSION.RELEASE
                + " sdk=" + Build.VERSION.SDK_INT + " app=" + context.getPackageName() + " " + version;
    }
}
