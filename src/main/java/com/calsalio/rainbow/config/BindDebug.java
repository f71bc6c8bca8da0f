/*
 * Global debug aid. It holds a public static bind counter that any code may change, two tag names,
 * and a logger that prefixes each message with a run of equals signs.
 */
package com.calsalio.rainbow.config;

import com.calsalio.log.Logc;

public class BindDebug {

    public static int bindCount = 0;

    public static final String NEW_MAIN_ACTIVITY = "new_main_activity";
    public static final String DEVICE_NEW_ACTIVITY = "device_new_activity";

    public static void resetBindCount() {
        bindCount = 0;
        logDebug("BIND_COUNT = " + bindCount);
    }

    public static void logDebug(String log) {
        Logc.debug("============" + log);
    }

}
