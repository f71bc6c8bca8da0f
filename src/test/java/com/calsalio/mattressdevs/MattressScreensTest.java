package com.calsalio.mattressdevs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.blemattress.PillowMattressActivity;
import com.calsalio.mattressdevs.wifimattress.MattressWifiActivity;
import com.calsalio.rainbow.manager.DeviceActionManager;
import com.calsalio.stub.StubBleMattress;
import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: the device list opens each mattress page by the device's type and subtype. */
@RunWith(RobolectricTestRunner.class)
public class MattressScreensTest {
    private TimeZone zone;
    private DeviceBean device;

    @Before
    public void setUp() throws Exception {
        // the pages show today from 12:00 on: a zone where it is past noon on the same day as UTC
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + Math.max(0, 12 - utcHour)));
        device = DeviceTestSupport.addDevice(DeviceTestSupport.signIn());
        device.setMacAddress("A0:B1:C2:D3:E4:F5");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** A reading uploaded as the real-time screen does it: the values, or the raw frame with the battery. */
    private void upload(boolean raw, String json) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        BaseSubscriber<String> answer = new BaseSubscriber<String>(RuntimeEnvironment.getApplication()) {
            public void success(String result) { done.set(true); }
            public void failure(Throwable e) { }
        };
        if (raw) {
            MattressApi.uploadRawData(answer, device.getDeviceId(), "", json);
        } else {
            MattressApi.uploadCommonData(answer, device.getDeviceId(), "", json);
        }
        await(done::get);
    }

    /** Two readings today; the day's detail averages them. */
    private void uploadTwoReadings() throws Exception {
        upload(false, "{\"heartRate\":60,\"breathRate\":14,\"turnOverTimes\":2}");
        upload(false, "{\"heartRate\":70,\"breathRate\":18,\"turnOverTimes\":4}");
    }

    /** Opens the device from the list the way the app does and builds the page it starts. */
    private <T extends Activity> ActivityController<T> open(Class<T> page, int type, int subtype) throws Exception {
        Field router = Router.class.getDeclaredField("mInstance"); // the router keeps its first activity
        router.setAccessible(true);
        router.set(null, null);
        device.setDeviceTypeId(type);
        device.setDeviceSubtypeId(subtype);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceActionManager.getInstance().openDevice(device, list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type + "_" + subtype, intent.getAction());
        return Robolectric.buildActivity(page, intent);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pillowShowsTheDaysAveragesAndNormalRanges() throws Exception {
        uploadTwoReadings();
        upload(true, "{\"batteryPower\":80}");
        // the pillow page syncs the device's stored history (head protocol) before it loads the day
        StubBleMattress.install("A0:B1:C2:D3:E4:F5").useHeadProtocol().setHistory(new byte[0])
                .setRealTime(61, 14, 1, 1, 77, 0);
        PillowMattressActivity page = open(PillowMattressActivity.class, 42, 2).setup().get();
        await(() -> "65".equals(text(page, R.id.heart_tv)));
        assertEquals("16", text(page, R.id.breath_tv));
        assertEquals("3", text(page, R.id.turnover_tv));
        assertEquals("正常心率为:50-100次/分", text(page, R.id.heart_range_tv));
        // the battery the pillow itself reports replaces the server's last reading
        await(() -> "77%".equals(text(page, R.id.power_tv)));
        assertEquals(device.getDeviceName(), text(page, R.id.name_tv));
    }

    @Test
    public void wifiMattressShowsTheDaysAverages() throws Exception {
        uploadTwoReadings();
        MattressWifiActivity page = open(MattressWifiActivity.class, 6, 3).setup().get();
        await(() -> "65".equals(text(page, R.id.heart_tv)));
        assertEquals("16", text(page, R.id.breath_tv));
        assertEquals("正常呼吸率为:10-20次/分", text(page, R.id.breath_range_tv));
        assertTrue(text(page, R.id.day_date).startsWith(com.zalrivia.library.basecore.utils.TimeUtil.getTodayday()));
    }
}
