/*
 * Tests the main screen: last night's summary for the current mattress, the side menu with and
 * without a sign-in, the push binding on the login event, and switching mattresses from the add
 * popup. Several tests set the screen up signed out, sign in and seed data, then pause and resume
 * it as if the login screen had closed, which makes it ask for the device list again. The 600 ms
 * sleeps wait out the half-second limit on that request. Values arrive later and are awaited with
 * waitUntil.
 */
package com.calsalio.rainbow.rebase.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.component.activity.DeviceNewActivity;
import com.calsalio.rainbow.component.activity.SwitchDevActivity;
import com.calsalio.rainbow.rebase.util.DateUtils;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SleepRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static com.calsalio.rainbow.AppTestSupport.addMattress;
import static com.calsalio.rainbow.AppTestSupport.click;
import static com.calsalio.rainbow.AppTestSupport.next;
import static com.calsalio.rainbow.AppTestSupport.signIn;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.tap;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    private static NewMainActivity open() {
        return start(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
    }

    /** Opened signed out; the user signs in (the login screen closes and the main screen resumes). */
    private static NewMainActivity openThenSignIn(CloudStore.User[] user, String deviceName, Map<String, Object> night) throws InterruptedException {
        // Set up before signIn, so the screen's first load runs with no signed-in user.
        ActivityController<NewMainActivity> screen = Robolectric.buildActivity(NewMainActivity.class).setup();
        user[0] = signIn();
        String deviceId = (String) addMattress(user[0], deviceName).get("deviceId");
        SleepRoutes.addNight(deviceId, DateUtils.getYesterdayDate(), night);
        // The device list is asked for at most once in half a second (ClickThrottle).
        Thread.sleep(600);
        // Pause then resume stands for the login screen closing, and the sleep above lets this
        // resume's device request through.
        return screen.pause().resume().get();
    }

    /**
     * Only heartRate varies between calls, so two mattresses' nights can be told apart by it.
     */
    private static Map<String, Object> night(String heartRate) {
        Map<String, Object> night = new LinkedHashMap<>();
        night.put("sleepQuality", "Good");
        night.put("heartRate", heartRate);
        night.put("breathRate", "15");
        night.put("turnOverTimes", "12");
        night.put("lightWakeTimes", "2");
        night.put("deepWakeTimes", "1");
        return night;
    }

    private static String text(NewMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersMattressAndLastNightsSummary() throws Exception {
        // Cleared first so openThenSignIn really starts signed out.
        TokenManager.getInstance().clearAuth();
        NewMainActivity main = openThenSignIn(new CloudStore.User[1], "Bedroom mattress", night("62"));
        waitUntil(() -> "62".equals(text(main, R.id.heart_rate)));
        assertEquals("Bedroom mattress", text(main, R.id.tv_main_title));
        assertEquals("Good", text(main, R.id.tv_sleep_quality));
        assertEquals("15", text(main, R.id.breath_rate));
        // sober_count is lightWakeTimes plus deepWakeTimes: 2 + 1 = 3.
        assertEquals("3", text(main, R.id.sober_count));
        assertEquals("12", text(main, R.id.over_count));
    }

    @Test
    public void menuOpensMyDevicesWhenSignedInAndTheLoginOtherwise() {
        signIn();
        NewMainActivity main = open();
        tap(main.findViewById(R.id.iv_menu_toggle));
        // The row is hidden until the menu opens, so the test waits until it has a visible area
        // before tapping it.
        waitUntil(() -> main.findViewById(R.id.rl_my_dev).getGlobalVisibleRect(new Rect()));
        tap(main.findViewById(R.id.rl_my_dev));
        assertEquals(DeviceNewActivity.class.getName(), next(main).getComponent().getClassName());

        // The sleep page's row is labelled with the page it opens.
        main.findViewById(R.id.rl_my_circle).performClick();
        assertEquals("彩虹睡眠", next(main).getStringExtra("title"));
        assertEquals("Rainbow Sleep", ((TextView) ((ViewGroup) main.findViewById(R.id.rl_my_circle)).getChildAt(0)).getText().toString());

        // With the auth cleared, the same row opens the login screen instead.
        TokenManager.getInstance().clearAuth();
        main.findViewById(R.id.rl_my_dev).performClick();
        assertEquals(HetLoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loginBindsThePushRegistrationToTheUser() {
        CloudStore.User user = signIn();
        open();
        // Posts the login event the screen listens for, under the exact key as written, trailing
        // space included.
        RxBus.getInstance().post("login_success ", "");
        // The registration id JPush reports is what must end up on the user's record.
        String registration = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        waitUntil(() -> registration.equals(SleepRoutes.pushId(user)));
    }

    @Test
    public void theDeviceSwitchedFromThePopupIsKeptAndShown() throws Exception {
        TokenManager.getInstance().clearAuth();
        // Set up signed out, as in openThenSignIn, so the resume below loads both mattresses.
        ActivityController<NewMainActivity> screen = Robolectric.buildActivity(NewMainActivity.class).setup();
        CloudStore.User user = signIn();
        for (String[] bed : new String[][]{{"Bedroom mattress", "62"}, {"Guest mattress", "71"}}) {
            SleepRoutes.addNight((String) addMattress(user, bed[0]).get("deviceId"), DateUtils.getYesterdayDate(), night(bed[1]));
        }
        // The device list is asked for at most once in half a second (ClickThrottle), here and below.
        Thread.sleep(600);
        NewMainActivity main = screen.pause().resume().get();
        // The first mattress added is shown first, with heart rate 62.
        waitUntil(() -> "62".equals(text(main, R.id.heart_rate)));
        assertEquals("Bedroom mattress", text(main, R.id.tv_main_title));
        tap(main.findViewById(R.id.iv_main_add));
        // The add icon opens a popup window, and its switch-device entry records the start of
        // SwitchDevActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.home_pop_switch_device).performClick();
        SwitchDevActivity choose = start(SwitchDevActivity.class, next(main));
        ListView list = choose.findViewById(R.id.listview_device1);
        // Waits for both rows to be laid out, since getChildAt returns only rows that exist as
        // views.
        waitUntil(() -> list.getChildCount() == 2);
        // Row 1 is the Guest mattress, whose night has heart rate 71.
        tap(list.getChildAt(1));
        click(choose, "OK");
        assertTrue(choose.isFinishing());
        // The chosen mattress's night, without a pull to refresh.
        waitUntil(() -> "71".equals(text(main, R.id.heart_rate)));
        // A second 600 ms gap lets the next resume's device request past the limit, after which
        // the title follows the chosen mattress.
        Thread.sleep(600);
        screen.pause().resume();
        waitUntil(() -> "Guest mattress".equals(text(main, R.id.tv_main_title)));
    }
}
