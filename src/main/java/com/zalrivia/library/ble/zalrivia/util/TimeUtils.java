/*
 * Encodes the current local time into the compact byte layout described below.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.util.Calendar;

public class TimeUtils {
    /**
     * 7 bytes of local time: year high, year low, month (1-12), day, hour, minute, second.
     */
    public static byte[] getCurrentTimeBytes() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; a year value of 0x07D0 is sent as 0x07 and
        // then 0xD0.
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }
}
