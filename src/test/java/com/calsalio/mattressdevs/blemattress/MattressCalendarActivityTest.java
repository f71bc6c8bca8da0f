/*
 * Checks that a real-time record uploaded for a device makes the calendar mark today. The test
 * uploads one record through MattressApi and waits for its success callback. It then opens the
 * calendar for today's UTC date with the month-list path, and waits until the screen has stored
 * that month's day list in ACache under a key built from the device and the month. The list must
 * hold exactly one entry, dated today.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.model.MattressHaveDataModel;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;

/** The mattress calendar marks the days the server has the mattress's data for. */
@RunWith(RobolectricTestRunner.class)
public class MattressCalendarActivityTest {

    @Test
    public void marksTheDayTheUploadedRealTimeDataBelongsTo() throws Exception {
        DeviceBean device = DeviceTestSupport.addDevice(DeviceTestSupport.signIn());
        AtomicBoolean uploaded = new AtomicBoolean();
        // failure is left empty. A failed upload therefore never sets the flag, and shows only as
        // the await below never being met.
        MattressApi.uploadCommonData(new BaseSubscriber<String>(RuntimeEnvironment.getApplication()) {
            public void success(String result) { uploaded.set(true); }
            public void failure(Throwable e) { }
        }, device.getDeviceId(), "", "{\"heartRate\":60,\"breathRate\":15,\"turnOverTimes\":1,\"hasAnybody\":1}");
        await(uploaded::get);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The date is formatted in UTC, the zone in which this test expects the server to file the
        // upload's day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = format.format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MattressCalendarActivity.class)
                .putExtra("time", today).putExtra("deviceId", device.getDeviceId())
                .putExtra("url", "v1/app/csleep/mattress/getMonthDateList");
        Robolectric.buildActivity(MattressCalendarActivity.class, intent).setup();
        // The key is the device id, then the year (characters 0 to 3) and the month (characters 5
        // and 6), skipping the dash. For device id 42 and a date YYYY-MM-DD, the key is
        // "42YYYYMM".
        String key = device.getDeviceId() + today.substring(0, 4) + today.substring(5, 7);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The screen fills the cache on its own after setup, so the test polls the cache rather
        // than reading views.
        await(() -> cache.getAsObject(key) != null);
        List<MattressHaveDataModel> days = (List<MattressHaveDataModel>) cache.getAsObject(key);
        assertEquals(1, days.size());
        assertEquals(today, days.get(0).getDataTime());
    }
}
