/*
 * Static pass-throughs with no state of their own. Each call hands the message object to one Logc
 * call; e and error both go to Logc.error, and d goes to Logc.debug.
 */
package com.calsalio.module.utils;

import com.calsalio.log.Logc;

/**
 * The module layer's log calls, written to the app's log (Logc).
 */
public class LogUtil {

    public static void d(Object msg) {
        Logc.debug(msg);
    }

    public static void i(Object msg) {
        Logc.i(msg);
    }

    public static void info(Object msg) {
        Logc.info(msg);
    }

    public static void log(Object msg) {
        Logc.log(msg);
    }

    public static void trace(Object msg) {
        Logc.trace(msg);
    }

    public static void e(Object msg) {
        Logc.error(msg);
    }

    public static void error(Object msg) {
        Logc.error(msg);
    }
}
