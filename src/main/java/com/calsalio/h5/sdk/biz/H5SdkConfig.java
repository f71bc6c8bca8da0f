/*
 * Process-wide settings holder for the H5 SDK. getInstance lazily creates the single instance,
 * which keeps the application context and the cache flag. The debug setter writes straight through
 * to H5Config's static switches, so every reader of H5Config sees the change at once.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;

import com.calsalio.h5.sdk.utils.H5Config;

/**
 * The H5 SDK's settings: debug (plug folders and requests carry the user), web cache.
 */
public class H5SdkConfig {
    private static H5SdkConfig instance;
    private Context appContext;
    private boolean cacheEnabled = true;

    public static synchronized H5SdkConfig getInstance() {
        if (instance == null) {
            instance = new H5SdkConfig();
        }
        return instance;
    }

    public void setDebugEnabled(boolean enable) {
        H5Config.debugEnabled = enable;
        // Debug also turns on user-id plug folders, so the two switches always move together here.
        H5Config.pathWithUserId = enable;
    }

    public void initAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
