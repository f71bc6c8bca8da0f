/*
 * Static logging helpers for the Bluetooth layer, writing info and error lines under one Android
 * log tag.
 */
package com.calsalio.bluetoothbase.utils;

import android.util.Log;

/** Log lines of the Bluetooth layer, under one tag. */
public class BleLog {
    private static final String TAG = "BleLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
