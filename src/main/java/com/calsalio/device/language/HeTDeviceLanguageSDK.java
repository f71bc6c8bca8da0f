/*
 * A lazily created singleton that looks up, at call time, the app's string resource with the same
 * name as a key, using the application context.
 */
package com.calsalio.device.language;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;

/**
 * Shows names and messages that the cloud sends as keys (a room "room_bedroom", a share result)
 * in the app's language: the app's string of that name, or "" when it has none.
 */
public class HeTDeviceLanguageSDK {
    private static HeTDeviceLanguageSDK instance;

    public static synchronized HeTDeviceLanguageSDK getInstance() {
        if (instance == null) {
            instance = new HeTDeviceLanguageSDK();
        }
        return instance;
    }

    public String transDevName(String key) {
        Context context = AppDelegate.getAppContext();
        // Only lowercase resource-style names pass this check: room_bedroom is looked up, while
        // Room-1 or 1abc returns "" without any lookup.
        if (context == null || TextUtils.isEmpty(key) || !key.matches("[a-z][a-z0-9_]*")) {
            return "";
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name.
        return id == 0 ? "" : context.getString(id);
    }
}
