/*
 * A screen subclasses this to follow the steps of joining a device's access point. Both numbers
 * are fixed at construction, and only the timeout has a getter.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import android.content.Context;

/**
 * Told how joining the device's access point goes; connectTimeout and retryCount are how long to
 * wait and how often to try (0: the helper's defaults).
 */
public abstract class ApConnectCallback {
    private final int connectTimeout;
    private final int retryCount;

    public ApConnectCallback(int connectTimeout, int retryCount) {
        // Both values are stored as given; 0 is not replaced here, so any defaults come from
        // whoever reads them.
        this.connectTimeout = connectTimeout;
        this.retryCount = retryCount;
    }

    public int getConnectTimeout() { return connectTimeout; }

    /** Returns whether the screen handled the timeout itself. */
    public abstract boolean onConnDeviceApTimeout(Context context, String apName);

    public abstract void onApConnectStart(Context context);

    public abstract void onReturnToApp(Context context);

    public abstract void onApConnected(Context context);
}
