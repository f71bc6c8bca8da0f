/*
 * Checks the day, week and month report pages of SleepDataActivity against a night added through
 * SleepRoutes for one mattress. Each test signs in, adds a mattress and a night for yesterday,
 * then opens the activity with that device id in relateDeviceIds. Values are awaited with
 * waitUntil, because the pages fill in after starting. Durations go in as minutes and are shown as
 * hours and minutes, and the day page's next-day button stops at today.
 */
package com.calsalio.rainbow.component.daydata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.component.activity.SleepDataActivity;
import com.calsalio.rainbow.rebase.util.DateUtils;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SleepRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.calsalio.rainbow.AppTestSupport.addMattress;
import static com.calsalio.rainbow.AppTestSupport.signIn;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepReportsTest {

    /**
     * Reads from the fragment's own view, so the fragment must already have created its view.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void dayWeekAndMonthPagesShowTheDevicesNights() {
        CloudStore.User user = signIn();
        String deviceId = (String) addMattress(user, "Bedroom mattress").get("deviceId");
        Map<String, Object> night = new LinkedHashMap<>();
        night.put("sleepQuality", "Good");
        night.put("score", "80");
        // Durations are minutes: 425 shows as 7 hours 5 minutes (7 × 60 + 5), and the deep 120,
        // light 245 and wake 60 add up to the same 425.
        night.put("asleepDuration", "425");
        night.put("deepSleepDuration", "120");
        night.put("lightSleepDuration", "245");
        night.put("wakeDuration", "60");
        // Filed under yesterday because the day page opens on yesterday.
        SleepRoutes.addNight(deviceId, DateUtils.getYesterdayDate(), night);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepDataActivity.class);
        intent.putExtra("relateDeviceIds", deviceId);
        SleepDataActivity screen = start(SleepDataActivity.class, intent);
        // The fragment manager lists the pages as day, week and month at indexes 0 to 2.
        Fragment day = screen.getSupportFragmentManager().getFragments().get(0);
        Fragment week = screen.getSupportFragmentManager().getFragments().get(1);
        Fragment month = screen.getSupportFragmentManager().getFragments().get(2);

        waitUntil(() -> "7小时 5分".equals(text(day, R.id.tv_data_length)));
        assertEquals("Good", text(day, R.id.tv_sleep_quality));
        assertEquals("2小时 0分", text(day, R.id.tv_deep_sleep_length));
        assertEquals("4小时 5分", text(day, R.id.tv_light_sleep_length));
        assertEquals("1小时 0分", text(day, R.id.tv_wake_length));
        // With a single night, both the week's and the month's average score is that night's 80.
        waitUntil(() -> "80".equals(text(week, R.id.average_score)));
        waitUntil(() -> "80".equals(text(month, R.id.average_score)));
    }

    @Test
    public void aNightOfOneSleepStatusDrawsTheDayCurve() {
        CloudStore.User user = signIn();
        String deviceId = (String) addMattress(user, "Bedroom mattress").get("deviceId");
        Map<String, Object> status = new LinkedHashMap<>();
        // A sleepStatusList with one entry is the smallest curve the day chart has to draw.
        status.put("startTime", DateUtils.getYesterdayDate() + " 15:00:00");
        status.put("status", "2");
        status.put("grade", "0");
        Map<String, Object> night = new LinkedHashMap<>();
        night.put("asleepDuration", "425");
        night.put("sleepStatusList", Collections.singletonList(status));
        SleepRoutes.addNight(deviceId, DateUtils.getYesterdayDate(), night);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepDataActivity.class);
        intent.putExtra("relateDeviceIds", deviceId);
        SleepDataActivity screen = start(SleepDataActivity.class, intent);
        Fragment day = screen.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> "7小时 5分".equals(text(day, R.id.tv_data_length)));
        View curve = day.getView().findViewById(R.id.curve_chart);
        // Drawing onto a 480 by 300 bitmap runs the chart's drawing code, and the test passes if
        // it does not throw.
        curve.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theDayPageRefusesAFutureDay() {
        CloudStore.User user = signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepDataActivity.class);
        intent.putExtra("relateDeviceIds", (String) addMattress(user, "Guest mattress").get("deviceId"));
        SleepDataActivity screen = start(SleepDataActivity.class, intent);
        // The mattress has no nights, so this test only exercises the date limit.
        Fragment day = screen.getSupportFragmentManager().getFragments().get(0);
        // The page opens on yesterday: the next day (today) loads, the one after is refused.
        day.getView().findViewById(R.id.icon_next).performClick();
        day.getView().findViewById(R.id.icon_next).performClick();
        assertEquals("不能选择未来日期", ShadowToast.getTextOfLatestToast());
    }
}
