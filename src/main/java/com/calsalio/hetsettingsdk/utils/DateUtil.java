/*
 * Static helpers that build a new SimpleDateFormat in the device's default locale on every call.
 */
package com.calsalio.hetsettingsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads text in the given pattern in the device's zone. Text that does not match gives now.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // Only ParseException falls back to now; an invalid pattern throws
            // IllegalArgumentException from the constructor.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Shifts a date read as UTC wall time to the same instant in the device's zone: with the device
     * at UTC+8, 10:00 becomes 18:00. A device at UTC leaves it unchanged.
     */
    public static Date toLocalDate(Date date) {
        // getOffset is taken at the date's own instant, so daylight-saving rules are those in
        // force on that day.
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }
}
