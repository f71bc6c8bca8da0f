/*
 * Makes a fresh SimpleDateFormat on each call, so threads never share one. Locale.US keeps the
 * digits ASCII, and the device's default time zone applies.
 */
package com.calsalio.log.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil2 {
    /**
     * Now, as "yyyy-MM-dd HH:mm:ss" local time.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
