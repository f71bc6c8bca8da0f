/*
 * Pins the JVM's default time zone to Asia/Shanghai for each test and restores it afterwards, so
 * DateUtils and TimeSlotUtils turn UTC server times into local ones with the same result on any
 * machine. One test checks the conversions and the other checks how a time range is cut into chart
 * axis labels.
 */
package com.calsalio.rainbow.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The report screens' time rules: server times are UTC, the charts' axes step in whole tens of minutes. */
public class DateUtilsTest {
    /**
     * Holds the default zone from before the test. TimeZone.setDefault changes it for the whole
     * process, so later tests would inherit Shanghai time if it were not restored.
     */
    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverTimesAreShownInLocalTime() throws ParseException {
        // Shanghai is UTC+8 with no daylight saving, so 23:30 UTC reads as 07:30 the next day.
        // formatUpdateTime gives the same instant without the seconds.
        assertEquals("2026-12-14 07:30:00", DateUtils.convertTime("2026-12-13 23:30:00"));
        assertEquals("2026-12-14 07:30", DateUtils.formatUpdateTime("2026-12-13 23:30:00"));
        // toDateMillis is expected to cut a local timestamp down to that day's local midnight,
        // which is the same value as parsing the date alone in the default zone.
        assertEquals(DateUtils.parseToMillis("2026-12-14", "yyyy-MM-dd"),
                DateUtils.toDateMillis(DateUtils.parseToMillis("2026-12-14 07:30", "yyyy-MM-dd HH:mm")));
    }

    @Test
    public void chartAxisStartsOnATenMinuteMarkAndStepsInTens() throws ParseException {
        // 23:47:30 to 01:57:30 is 130 minutes: six steps of 30 from 23:40.
        assertArrayEquals(new String[]{"2026-12-13 23:40:00", "2026-12-14 00:10:00", "2026-12-14 00:40:00",
                        "2026-12-14 01:10:00", "2026-12-14 01:40:00", "2026-12-14 02:10:00", "2026-12-14 02:40:00"},
                TimeSlotUtils.splitTimeRange("2026-12-13 23:47:30", "2026-12-14 01:57:30", 6));
        // Fewer minutes than parts: just the two ends.
        assertArrayEquals(new String[]{"2026-12-13 23:47:30", "2026-12-13 23:50:00"},
                TimeSlotUtils.splitTimeRange("2026-12-13 23:47:30", "2026-12-13 23:50:00", 6));
    }
}
