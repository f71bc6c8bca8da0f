/*
 * Formats the current time, yesterday, or a parsed UTC time as date or date-time text. Every call
 * builds its own SimpleDateFormat with Locale.US and an explicit zone, so no formatter is shared.
 */
package com.zalrivia.library.basecore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server and the sleep pages use them: "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss";
 * server times are UTC, pages show the user's (phone's) zone.
 */
public class TimeUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date, TimeZone zone) {
        // Locale.US keeps Western digits whatever language the phone uses.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(date);
    }

    public static int getCurHour() {
        // Read in the phone's zone, from 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getTodayday() {
        return format(DATE, new Date(), TimeZone.getDefault());
    }

    public static String getYesterday() {
        Calendar c = Calendar.getInstance();
        // Calendar rolls the month and year, so the first of a month gives the last day of the
        // previous month.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(DATE, c.getTime(), TimeZone.getDefault());
    }

    public static String getCurUtcDateString() {
        return format(DATE, new Date(), TimeZone.getTimeZone("UTC"));
    }

    public static String getCurUtcDateTimeString() {
        return format(DATE_TIME, new Date(), TimeZone.getTimeZone("UTC"));
    }

    public static String getCurUserZoneDateTimeString() {
        return format(DATE_TIME, new Date(), TimeZone.getDefault());
    }

    /**
     * A UTC "yyyy-MM-dd HH:mm:ss" time in the user's zone, e.g. "2026-01-01 00:30:00" gives
     * "2026-01-01 08:30:00" at UTC+8.
     */
    public static String getUserZoneDateTimeString(String utcDateTime) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME, Locale.US);
        // The input is read as UTC; text not matching the pattern throws ParseException.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format(DATE_TIME, utc.parse(utcDateTime), TimeZone.getDefault());
    }

    /**
     * The phone's offset from UTC in whole hours, e.g. 8 at UTC+8.
     */
    public static int getTimeZone() {
        // getOffset counts daylight saving at this moment. Division truncates, so UTC+5:30 gives 5
        // and UTC-3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }
}
