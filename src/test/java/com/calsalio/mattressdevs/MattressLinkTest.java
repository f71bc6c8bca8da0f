/*
 * Drives the BLE mattress code against a StubBleMattress installed for a fixed MAC.
 * BleMattressPresenter connects and reports either real-time values or a failure to the screen
 * callback, and MattressDeviceHelper connects and syncs stored history. Every callback appends a
 * short string to the shared events list, so each test can assert the exact order. The helper for
 * the device is released after each test, which requires device() to have run so that tearDown has
 * a bean.
 */
package com.calsalio.mattressdevs;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.mattressdevs.ble.BleMattressCallback;
import com.calsalio.mattressdevs.ble.BleMattressPresenter;
import com.calsalio.mattressdevs.cache.MattressDeviceHelper;
import com.calsalio.mattressdevs.operate.MattressBleCallback;
import com.calsalio.stub.StubBleMattress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MattressLinkTest {
    private static final String MAC = "C8:FD:19:00:00:6E";
    private final List<String> events = new ArrayList<>();
    private DeviceBean device;

    /**
     * Also keeps the bean in the field, which tearDown uses to find the helper to release.
     */
    private DeviceBean device() {
        device = new DeviceBean();
        device.setMacAddress(MAC);
        device.setDeviceId("dev-3a");
        return device;
    }

    @After
    public void tearDown() {
        MattressDeviceHelper.getInstance(device).release();
    }

    private BleMattressCallback screen() {
        return new BleMattressCallback() {
            public void onReceive(byte[] bytes) { }
            public void onReady() { }
            public void onIdle() { }
            public void onStatusChanged(int status) { }
            public void onConnected() { events.add("connected"); }
            public void onConnecting() { events.add("connecting"); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onResult(boolean success, int code) { }
            public void onRelease() { }
            // Reads the frame at fixed offsets: 6, 7 and 10. In the first test, setRealTime(61,
            // 14, 2, 1, 77, 0) yields heart 61, breath 14 and power 77 at those bytes.
            public void onRealTimeData(byte[] data) { events.add("heart " + data[6] + " breath " + data[7] + " power " + data[10]); }
            public void onRealTimeFailed() { events.add("no data"); }
        };
    }

    @Test
    public void realTimeScreenConnectsAndGetsTheMattressValues() {
        StubBleMattress.install(MAC).setRealTime(61, 14, 2, 1, 77, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BleMattressPresenter(screen(), device(), activity).startRealtime();
        // Nothing is reported until the main looper runs the queued connection work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connecting", "connected", "heart 61 breath 14 power 77"), events);
    }

    @Test
    public void silentMattressGivesNoRealTimeData() {
        StubBleMattress.install(MAC).setSilent(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BleMattressPresenter(screen(), device(), activity).startRealtime();
        // Eleven seconds of looper time let the unanswered requests run out, so the failure is
        // reported before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // the handshake goes unanswered (still counted as connected), then the data request too
        assertEquals(Arrays.asList("connecting", "connected", "no data"), events);
    }

    @Test
    public void historySyncReportsProgressThenTheBytes() {
        // Syncing these 20 bytes is expected to report progress 50% and then 100%, and to hand the
        // bytes back unchanged.
        byte[] history = new byte[20];
        Arrays.fill(history, (byte) 5);
        StubBleMattress.install(MAC).setHistory(history);
        final byte[][] synced = new byte[1][];
        MattressDeviceHelper helper = MattressDeviceHelper.getInstance(device());
        helper.addCallback(new MattressBleCallback() {
            public void onSyncSuccess(byte[] msg) { synced[0] = msg; }
            public void onSyncFailure() { events.add("sync failed"); }
            public void onSyncStart() { events.add("sync"); }
            public void onSyncProgress(int progress) { events.add(progress + "%"); }
            public void onBleConnected() { events.add("connected"); }
            public void onBleConnecting() { }
            public void onBleDisconnected() { }
            public void onBleRelease() { }
            public void onRealTimeData(byte[] msg) { }
            public void onRealTimeIdle() { }
            public void onBoxStateChanged(boolean onLine, int power) { }
        });
        // The link is connected and the looper idled before the sync starts, so the sync runs on
        // an open connection.
        helper.connect();
        shadowOf(Looper.getMainLooper()).idle();
        helper.startHistorySync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connected", "sync", "50%", "100%"), events);
        assertArrayEquals(history, synced[0]);
    }
}
