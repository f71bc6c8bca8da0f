/*
 * Asks Debug.isDebuggerConnected on each call, so the answer follows the debugger attaching and
 * detaching.
 */
package com.calsalio.log.util;

import android.os.Debug;

/**
 * Debug mode is on while a debugger is attached: logs are then not uploaded.
 */
public class DebugMode {
    public static boolean isDebugMode() {
        return Debug.isDebuggerConnected();
    }
}
