/*
 * Gives the phone's current UTC offset in hours; integer division drops the minutes, so UTC+5:30
 * yields 5 and UTC-3:30 yields -3.
 */
package com.zalrivia.library.ble.android.util;

import java.util.TimeZone;

public class TimeZoneUtils {
    /**
     * The phone's offset from UTC in whole hours, e.g. 8 for UTC+8 (daylight saving included).
     */
    public static byte getTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        return (byte) (zone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000));
    }
}
