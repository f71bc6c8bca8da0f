/*
 * A single static helper that checks the package file exists and starts the platform installer
 * activity on it, choosing the URI form by authority and Android version.
 */
package com.calsalio.version.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class ApkInstaller {

    /**
     * Opens the system installer on the downloaded package. With an authority on Android 7 and
     * later the file is handed over through that FileProvider; otherwise as a file URI. A blank
     * path or a missing file opens nothing and returns false.
     */
    public static boolean install(Context context, String apkPath, String authority) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (!TextUtils.isEmpty(authority) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apk);
            // Lets the installer read the content URI that the FileProvider hands out.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }
}
