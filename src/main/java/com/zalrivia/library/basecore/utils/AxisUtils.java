/*
 * Parses chart time strings with a fresh SimpleDateFormat in the default locale and zone on each
 * call. It then returns either a span in seconds or evenly spaced hour-minute labels.
 */
package com.zalrivia.library.basecore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time axis helpers for the sleep charts; times are "yyyy-MM-dd HH:mm:ss".
 */
public class AxisUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Seconds from startTime to endTime (negative when endTime is earlier).
     */
    public static int getSecond(String startTime, String endTime) throws ParseException {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between callers.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
        Date start = format.parse(startTime);
        Date end = format.parse(endTime);
        // Division truncates toward zero, so a 1,500 ms gap gives 1 and a gap of -1,500 ms gives
        // -1.
        return (int) ((end.getTime() - start.getTime()) / 1000);
    }

    /**
     * count labels "HH:mm" evenly spread from beginTime to endTime, both ends included.
     */
    public static String[] getAxisPoints(String beginTime, String endTime, int count) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
        SimpleDateFormat label = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long begin = format.parse(beginTime).getTime();
        long end = format.parse(endTime).getTime();
        String[] points = new String[count];
        // Example: 22:00 to 06:00 the next day is 28,800,000 ms, so count 5 gives a step of
        // 7,200,000 and labels 22:00, 00:00, 02:00, 04:00, 06:00. count 1 gives only beginTime and
        // count 0 gives an empty array. Integer division can leave the last point up to count-2 ms
        // short of endTime.
        long step = count > 1 ? (end - begin) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            points[i] = label.format(new Date(begin + step * i));
        }
        return points;
    }
}
