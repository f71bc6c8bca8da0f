/*
 * Converts between server UTC timestamps and local display strings, and derives local-day starts
 * and minute offsets from epoch millis. convertTime parses with a formatter set to UTC and then
 * formats through formatDate, which uses the device's default zone, so the zone shift happens
 * between those two steps; formatUpdateTime trims that result. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.calsalio.rainbow.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers of the reports and the splash: the server gives times in UTC as
 * "yyyy-MM-dd HH:mm:ss"; the screens show local time.
 */
public class DateUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** Today as yyyy-MM-dd. */
    public static String getTodayDate() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /** A server (UTC) time as local time, both "yyyy-MM-dd HH:mm:ss". */
    public static String convertTime(String utcTime) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat(FULL, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatDate(utc.parse(utcTime), FULL);
    }

    /** A server (UTC) update time as local "yyyy-MM-dd HH:mm". */
    public static String formatUpdateTime(String utcTime) throws ParseException {
        // Drops the seconds by keeping the first 16 characters of the fixed-width local string.
        return convertTime(utcTime).substring(0, 16);
    }

    /** Local midnight of the day the given moment falls on. */
    public static long toDateMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long parseToMillis(String date, String format) throws ParseException {
        // No zone is set here, so the string is read as device-local time, unlike in convertTime.
        return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
    }

    public static long toMillis(String date, String format) throws ParseException {
        return parseToMillis(date, format);
    }

    public static Date addMinutes(long millis, int minutes) {
        // The 60000L literal makes the product a long, so large minute counts cannot overflow int;
        // negative minutes move the time back.
        return new Date(millis + minutes * 60000L);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
