/*
 * Formats the current time, down to milliseconds, for log stamps.
 */
package com.calsalio.udp.wifi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the LAN (UDP) transport.
 */
public class UdpUtils {
    /** The current time as HH:mm:ss.SSS, for log lines and thread names. */
    public static String getStamp() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
