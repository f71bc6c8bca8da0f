/*
 * Date helpers that format and parse with SimpleDateFormat in the default time zone.
 */
package com.calsalio.rainbow.rebase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year boundaries, so on the first of a month this gives the
        // previous month's last day.
        calendar.add(Calendar.DATE, -1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    // Milliseconds between local 1970-01-01 00:00:00 and the given local date-time; 0 if it cannot be parsed.
    public static long parseTimeMillis(String beginDate) {
        long millis = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setLenient(true);
        try {
            // Parsing the epoch string with the same formatter cancels the local zone offset; for
            // example, "1970-01-02 00:00:00" gives 86400000 when no clock change falls between.
            Date begin = formatter.parse("1970-01-01 00:00:00");
            millis = formatter.parse(beginDate).getTime() - begin.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }
}
