/*
 * Thin wrappers over Context, Build and the package manager; the version code comes from this
 * app's own package info, and any lookup failure gives 0.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Device and app facts.
 */
public class SystemInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getModelName() {
        // The device model name as reported by the system.
        return Build.MODEL;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
