/*
 * Drives the guided bind from start to finish under Robolectric. The bind flow opens the radar
 * screen, and a stub UDP device found by the scan appears as a radar item. Tapping that item opens
 * the guide screen, whose Wi-Fi dialog takes the password, and the binding screen then hands the
 * bound device to the listener given to the flow. A second test checks that the guide's dialog
 * refuses a password shorter than 8 characters. onWifi must run before a guide screen is built,
 * and tearDown clears the shared bind manager and the stub device after every test.
 */
package com.calsalio.newbind.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTestSupport;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.bind.BindLogRecorder;
import com.calsalio.bind.logic.api.bind.listener.OnBindDeviceListener;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.newbind.ui.third.ui.BindGuideActivity;
import com.calsalio.newbind.ui.third.ui.BindMainActivity;
import com.calsalio.newbind.ui.third.ui.BindingActivity;
import com.calsalio.newbind.ui.third.view.RadarViewGroup;
import com.calsalio.newbind.ui.view.widget.WifiInputDialog;
import com.calsalio.stub.StubUdpDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guided bind, from the flow's "add device" to the bound device. */
@RunWith(RobolectricTestRunner.class)
public class GuidedBindTest {
    /**
     * Set only by the radar test, so tearDown can close it; it stays null in tests that start no
     * device.
     */
    private StubUdpDevice device;

    @After
    public void tearDown() {
        // The bind manager is a process-wide singleton reached through getInstance, so it is
        // destroyed after each test to keep one test's bind state out of the next.
        BindLogicManager.getInstance().destroy();
        // guideRefusesAShortWifiPassword starts no stub device, so the field can be null here.
        if (device != null) {
            device.close();
        }
    }

    /** The phone is on this router. */
    private static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // Both the Wi-Fi manager's connection info and the connectivity manager's Wi-Fi entry are
        // set, so code that checks either one sees a connected Wi-Fi network named ssid.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void radarFindsTheDeviceAndTheGuideBindsIt() throws Exception {
        BindTestSupport.signIn();
        // The MAC given here is the one later asserted on the picked radar item and on the device
        // the listener receives.
        device = StubUdpDevice.start(0, "A1B2C3D4E5F6", 10, 1);
        // The anonymous listener writes the result and the await lambda below reads it, so the
        // result is shared through a final reference holder.
        final AtomicReference<DeviceBean> bound = new AtomicReference<>();
        // A plain Activity is enough to host startBindFlow; its shadow records the intent the flow
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BindFlowManager.getInstance().startBindFlow(host, new OnBindDeviceListener() {
            @Override
            public void onSuccess(DeviceBean deviceBean, int code) {
                bound.set(deviceBean);
            }

            @Override
            public void onFailed(Throwable e) {
            }
        }, BindFlowManager.ACTION_ADD_DEVICE, null, null);

        // getNextStartedActivity removes the recorded intent, so this also proves the flow started
        // exactly this screen first.
        Intent radarIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(BindMainActivity.class.getName(), radarIntent.getComponent().getClassName());
        BindMainActivity radar = Robolectric.buildActivity(BindMainActivity.class, radarIntent).setup().get();
        final RadarViewGroup radarView = radar.findViewById(R.id.radar);
        // The radar adds one child view per discovered device, so a first child means the stub
        // device answered the scan.
        BindTestSupport.await(() -> radarView.getChildCount() > 0);
        assertEquals("Smart Mattress", ((TextView) radarView.getChildAt(0)).getText().toString());
        // a second mattress of the same type, as the scan reports it: each radar item keeps its own MAC
        DeviceProductBean other = new DeviceProductBean();
        other.setDeviceTypeId(10);
        other.setDeviceSubtypeId(1);
        other.setDeviceMacAddr("0A0B0C0D0E0F");
        // The private scan callback is fetched by reflection to hand the radar a second result
        // directly, without starting a second stub device.
        Field scan = BindMainActivity.class.getDeclaredField("scanCallback");
        scan.setAccessible(true);
        ((ScanCallback) scan.get(radar)).onUpdateScanList(other);
        // Two children show that a second device of the same type with a different MAC is added as
        // its own item rather than merged into the first.
        assertEquals(2, radarView.getChildCount());

        radarView.getChildAt(0).performClick();
        Intent guideIntent = shadowOf(radar).getNextStartedActivity();
        assertEquals(BindGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        DeviceProductBean picked = (DeviceProductBean) guideIntent.getSerializableExtra("DeviceProductBean");
        assertEquals("A1B2C3D4E5F6", picked.getDeviceMacAddr());
        // A device picked from the radar arrives at the guide with auto-bind set.
        assertTrue(picked.isAutoBind());

        // The Wi-Fi must be faked before the guide is built, because the dialog it opens on setup
        // titles itself with the current SSID.
        onWifi("HomeWiFi");
        BindGuideActivity guide = Robolectric.buildActivity(BindGuideActivity.class, guideIntent).setup().get();
        WifiInputDialog dialog = (WifiInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("Wi-Fi: HomeWiFi", ((TextView) dialog.findViewById(R.id.bind_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.bind_edit_text)).setText("12345678");
        // An 8-character password is the shortest accepted one; the other test shows that 4
        // characters are refused.
        dialog.findViewById(R.id.submit).performClick();
        ((CheckBox) guide.findViewById(R.id.remeber)).setChecked(true);
        guide.findViewById(R.id.bind_next).performClick();
        Intent bindIntent = shadowOf(guide).getNextStartedActivity();
        // The typed password reaches the binding screen inside the SSidInfoBean extra.
        assertEquals("12345678", ((SSidInfoBean) bindIntent.getSerializableExtra("SSidInfoBean")).getPass());
        // Clearing the log makes the " bound " check below match only this bind.
        BindLogRecorder.getInstance().clear();
        // Robolectric does not launch started activities itself, so the binding screen is built
        // from the guide's intent.
        Robolectric.buildActivity(BindingActivity.class, bindIntent).setup();
        // The bind succeeds (the app records it); the binding screen reports it 500 ms (on the main
        // looper's clock) after it hears of it.
        BindTestSupport.await(() -> BindLogRecorder.getInstance().getRecord().contains(" bound "));
        // Each poll advances the main looper by 500 ms, enough for the screen's delayed report,
        // and repeats until the listener has been called.
        BindTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return bound.get() != null;
        });
        assertEquals("A1B2C3D4E5F6", bound.get().getMacAddress());
    }

    @Test
    public void guideRefusesAShortWifiPassword() throws Exception {
        BindTestSupport.signIn();
        onWifi("HomeWiFi");
        DeviceProductBean product = new DeviceProductBean();
        // The product is built by hand rather than picked from the radar, so the guide opens
        // without any scan or stub device.
        product.setProductId(1001);
        product.setModuleId(3);
        product.setBindType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindGuideActivity.class)
                .putExtra("DeviceProductBean", product);
        Robolectric.buildActivity(BindGuideActivity.class, intent).setup();
        WifiInputDialog dialog = (WifiInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bind_edit_text)).setText("1234");
        dialog.findViewById(R.id.submit).performClick();

        assertEquals("The Wi-Fi password needs at least 8 characters", ShadowToast.getTextOfLatestToast());
        // A refused password leaves the dialog open instead of dismissing it.
        assertTrue(dialog.isShowing());
    }
}
