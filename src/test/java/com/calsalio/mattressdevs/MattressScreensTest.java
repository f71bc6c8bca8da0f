/*
 * Checks the mattress pages that a device opens through DeviceActionManager. Readings come from
 * the stub cloud, and the Bluetooth pillow is a StubBleMattress. setUp signs in a user with one
 * device and moves the default time zone so that local time is past noon; tearDown restores the
 * zone and releases the BLE link for that MAC. Each test uploads readings through MattressApi,
 * then opens the page with open(), which resets the router and checks the start action built from
 * the type and subtype. It then polls with await until the page shows the expected averages,
 * battery or upgrade state.
 */
package com.calsalio.mattressdevs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.device.ui.DeviceFirewareUpgradeActivity;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.blemattress.PillowMattressActivity;
import com.calsalio.mattressdevs.wifimattress.MattressWifiActivity;
import com.calsalio.rainbow.manager.DeviceActionManager;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubBleMattress;
import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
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
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list opens each mattress page by the device's type and subtype. */
@RunWith(RobolectricTestRunner.class)
public class MattressScreensTest {
    /**
     * This is the default zone captured before setUp changes it, so tearDown can put it back.
     */
    private TimeZone zone;
    private CloudStore.User user;
    /**
     * All helpers share this device: open() rewrites its type ids, and its MAC is the one
     * StubBleMattress.install is given.
     */
    private DeviceBean device;

    @Before
    public void setUp() throws Exception {
        // the pages show today from 12:00 on: a zone where it is past noon on the same day as UTC
        zone = TimeZone.getDefault();
        // The offset is 12 minus the UTC hour, and never below zero. At 09 UTC this gives GMT+3,
        // so local time is 12:xx. At 15 UTC it gives GMT+0, already past noon. At 00 UTC it gives
        // GMT+12, so local time is 12:00. In every case the local date stays the same as UTC's.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + Math.max(0, 12 - utcHour)));
        user = DeviceTestSupport.signIn();
        device = DeviceTestSupport.addDevice(user);
        device.setMacAddress("A0:B1:C2:D3:E4:F5");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        ZalriViaBleHelper.getInstance(device.getMacAddress()).release(); // the next pillow gets a new link
    }

    /** A reading uploaded as the real-time screen does it: the values, or the raw frame with the battery. */
    private void upload(boolean raw, String json) throws Exception {
        // Only success sets this flag; a failed upload leaves it false, so the await below never
        // sees it true.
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
        // The upload is asynchronous, and waiting here keeps the readings in order and on the
        // server before any page loads.
        await(done::get);
    }

    /** Two readings today; the day's detail averages them. */
    private void uploadTwoReadings() throws Exception {
        // The day's averages work out to heart rate (60+70)/2=65, breath rate (14+18)/2=16 and
        // turnovers (2+4)/2=3.
        upload(false, "{\"heartRate\":60,\"breathRate\":14,\"turnOverTimes\":2}");
        upload(false, "{\"heartRate\":70,\"breathRate\":18,\"turnOverTimes\":4}");
    }

    /** Opens the device from the list the way the app does and builds the page it starts. */
    private <T extends Activity> ActivityController<T> open(Class<T> page, int type, int subtype) throws Exception {
        Field router = Router.class.getDeclaredField("mInstance"); // the router keeps its first activity
        router.setAccessible(true);
        // Clearing the static field makes the next Router use start from a new instance.
        router.set(null, null);
        device.setDeviceTypeId(type);
        device.setDeviceSubtypeId(subtype);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is started from a plain activity, and the started intent's action is
        // "type_subtype": "42_2" for the pillow and "6_3" for the Wi-Fi mattress.
        DeviceActionManager.getInstance().openDevice(device, list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type + "_" + subtype, intent.getAction());
        // The controller is returned before setup() so that each test decides when the page is
        // created.
        return Robolectric.buildActivity(page, intent);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pillowShowsTheDaysAveragesAndNormalRanges() throws Exception {
        uploadTwoReadings();
        // A raw frame with batteryPower 80 gives the server a battery reading, which the pillow's
        // own value later replaces.
        upload(true, "{\"batteryPower\":80}");
        // the pillow page syncs the device's stored history (head protocol): uploaded, then cleared
        StubBleMattress pillow = StubBleMattress.install("A0:B1:C2:D3:E4:F5").useHeadProtocol()
                .setHistory(new byte[]{9, 8, 7}).setRealTime(61, 14, 1, 1, 77, 0);
        // Type 42 with subtype 2 routes to the pillow page.
        PillowMattressActivity page = open(PillowMattressActivity.class, 42, 2).setup().get();
        // Waits for the sync status text and for command 53 to reach the stub pillow.
        await(() -> "同步数据成功".equals(text(page, R.id.sync_tv)) && pillow.commands().contains(53));
        await(() -> "65".equals(text(page, R.id.heart_tv)));
        assertEquals("16", text(page, R.id.breath_tv));
        assertEquals("3", text(page, R.id.turnover_tv));
        assertEquals("正常心率为:50-100次/分", text(page, R.id.heart_range_tv));
        // the battery the pillow itself reports replaces the server's last reading
        await(() -> "77%".equals(text(page, R.id.power_tv)));
        assertEquals(device.getDeviceName(), text(page, R.id.name_tv));
        assertEquals(1, Collections.frequency(pillow.commands(), 53)); // the history is cleared once
    }

    @Test
    public void pillowWithBluetoothOffReloadsTheDayOnEveryPull() throws Exception {
        uploadTwoReadings();
        StubBleMattress.install("A0:B1:C2:D3:E4:F5").useHeadProtocol();
        // Bluetooth is off while the LE feature is present, so the page gets no link to the pillow
        // and shows the day from the server.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        PillowMattressActivity page = open(PillowMattressActivity.class, 42, 2).setup().get();
        PullToRefreshScrollView pull = page.findViewById(R.id.mattress_scroll);
        // Each pull-to-refresh loads the day again.
        pull.setRefreshing();
        await(() -> "65".equals(text(page, R.id.heart_tv)));
        upload(false, "{\"heartRate\":80,\"breathRate\":16,\"turnOverTimes\":3}");
        pull.setRefreshing();
        // After the third reading the heart-rate average is (60+70+80)/3=70, and the second pull
        // must show it.
        await(() -> "70".equals(text(page, R.id.heart_tv)));
    }

    @Test
    public void pillowUpgradeFromItsDetailSendsTheServedImage() throws Exception {
        // The served device record advertises version 2.4.1, which gives the firmware row an
        // upgrade to offer.
        user.devices.get(0).put("newRomVersion", "2.4.1");
        device.setModuleType("2"); // a BLE module: the detail screen leaves the pillow's own upgrader in place
        StubBleMattress pillow = StubBleMattress.install("A0:B1:C2:D3:E4:F5").useHeadProtocol();
        PillowMattressActivity page = open(PillowMattressActivity.class, 42, 2).setup().get();
        // The title bar is the first child of the content frame, and its right icon opens the
        // device detail.
        ViewGroup frame = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((CustomTitle) frame.getChildAt(0)).getRightIv().performClick();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ViewGroup firmware = (ViewGroup) detail.findViewById(R.id.device_detail_second_info);
        // the row shows the version once the firmware check has answered
        await(() -> firmware.getChildCount() == 1
                && ((TextView) firmware.getChildAt(0).findViewById(R.id.device_detail_item_value)).length() > 0);
        // Tapping the firmware row starts the upgrade screen, with a FirmwareUpdateBean in its
        // intent.
        firmware.getChildAt(0).findViewById(R.id.device_detail_use_count).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        DeviceFirewareUpgradeActivity upgrade = Robolectric.buildActivity(DeviceFirewareUpgradeActivity.class, next).setup().get();
        upgrade.findViewById(R.id.device_fireware_upgrade_btn).performClick();
        // Runs up to 1000 rounds of 20 ms main-looper time plus 20 ms of real sleep, about 20 s of
        // each, so both looper tasks and other threads can progress.
        for (int i = 0; i < 1000 && !"Upgrade complete".equals(text(upgrade, R.id.device_fireware_status)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("Upgrade complete", text(upgrade, R.id.device_fireware_status));
        String served = ((FirmwareUpdateBean) next.getSerializableExtra("FirewareUpdateBean")).getFilePath();
        // The bytes the pillow received must equal the file at the served path.
        assertArrayEquals(new URL(served).openStream().readAllBytes(), pillow.firmware());
        // After the upgrade the server records the new romVersion.
        await(() -> "2.4.1".equals(user.devices.get(0).get("romVersion")));
    }

    @Test
    public void wifiMattressShowsTheDaysAverages() throws Exception {
        uploadTwoReadings();
        // Here the battery comes from the device record on the server and is shown as "64%".
        user.devices.get(0).put("battery", 64);
        // Type 6 with subtype 3 routes to the Wi-Fi mattress page; the controller is kept so the
        // test can close the page at the end.
        ActivityController<MattressWifiActivity> screen = open(MattressWifiActivity.class, 6, 3).setup();
        MattressWifiActivity page = screen.get();
        await(() -> "65".equals(text(page, R.id.heart_tv)) && "64%".equals(text(page, R.id.power_tv)));
        assertEquals("16", text(page, R.id.breath_tv));
        assertEquals("正常呼吸率为:10-20次/分", text(page, R.id.breath_range_tv));
        // The date label begins with today's date as TimeUtil formats it.
        assertTrue(text(page, R.id.day_date).startsWith(com.zalrivia.library.basecore.utils.TimeUtil.getTodayday()));
        // Closed, so its device data stops before the next test's app starts.
        screen.pause().stop().destroy();
    }
}
