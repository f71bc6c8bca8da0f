package com.calsalio.log;

import android.util.Log;

/**
 * The app's log (minimal: the members the basic package calls).
 */
public class Logc {
    private static final String TAG = "Logc";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * isError logs at error level, else at debug level.
     */
    public static void log(String msg, boolean isError) {
        if (isError) {
            Log.e(TAG, String.valueOf(msg));
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
