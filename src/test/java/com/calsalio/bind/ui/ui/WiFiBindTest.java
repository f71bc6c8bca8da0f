/*
 * Covers the Wi-Fi binding screens. setUp signs in and makes the shadowed system services report a
 * connected network named HomeWiFi, with GPS enabled. product builds the DeviceProductBean extra
 * that both screens read. The input screen shows that SSID, rejects a password at once under the
 * no-Chinese rule, and hands the router to the scan screen as an SSidInfoBean. Given a product
 * with a MAC, the scan screen produces a device record on StubCloudServer; when the server refuses
 * the bind, the screen moves on to the failed screen.
 */
package com.calsalio.bind.ui.ui;

import static com.calsalio.rainbow.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.bind.BindTestSupport;
import com.calsalio.bind.logic.api.bind.BindLogRecorder;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.widget.edittext.HidePwdEditText;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Map;

/** The router entered for a Wi-Fi product, then the scan screen binding the found device on the server. */
@RunWith(RobolectricTestRunner.class)
public class WiFiBindTest {
    /**
     * The signed-in user whose device list in the store the scan tests read.
     */
    private CloudStore.User user;

    @Before
    public void setUp() throws Exception {
        user = BindTestSupport.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The Wi-Fi, connectivity and location managers are all shadowed so the app sees a live
        // Wi-Fi connection with GPS on. The input screen then reads HomeWiFi as its SSID, which
        // the first test asserts.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * A fixed product 1001 whose module id and MAC vary per test: module 3 with no MAC for the
     * input screen, and module 74 with or without a MAC for the scan screen.
     */
    private static DeviceProductBean product(int moduleId, String mac) {
        DeviceProductBean p = new DeviceProductBean();
        p.setProductId(1001);
        p.setProductName("Smart Mattress");
        p.setProductCode("M1");
        p.setDeviceTypeId(10);
        p.setDeviceSubtypeId(1);
        p.setModuleId(moduleId);
        p.setBindType(1);
        p.setDeviceMacAddr(mac);
        return p;
    }

    @Test
    public void enteredRouterGoesToTheScanScreen() {
        Intent intent = new Intent().putExtra("DeviceProductBean", product(3, null));
        DeviceInputWiFiActivity activity = Robolectric.buildActivity(DeviceInputWiFiActivity.class, intent).setup().get();
        assertEquals("HomeWiFi", ((TextView) activity.findViewById(R.id.ssid)).getText().toString());

        HidePwdEditText pass = activity.findViewById(R.id.pass);
        // The toast is checked right after setText, so the password rule runs as the text changes,
        // not when next is pressed.
        pass.setText("\u5bc6\u7801");
        assertEquals(activity.getString(R.string.bind_wifi_pass_no_chinese), ShadowToast.getTextOfLatestToast());

        tap(pass);
        pass.setText("12345678");
        // With a valid eight-character password, next starts the scan screen with the SSID and
        // password packed into an SSidInfoBean.
        tap(activity.findViewById(R.id.bind_next));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
        SSidInfoBean router = (SSidInfoBean) next.getSerializableExtra("SSidInfoBean");
        assertEquals("HomeWiFi", router.getSsid());
        assertEquals("12345678", router.getPass());
    }

    @Test
    public void foundDeviceIsBoundOnTheServer() throws Exception {
        Intent intent = new Intent()
                .putExtra("DeviceProductBean", product(74, "A1B2C3D4E5F6"))
                .putExtra("SSidInfoBean", new SSidInfoBean("HomeWiFi", "12345678"));
        Robolectric.buildActivity(DeviceScanActivity.class, intent).setup();
        // The bind completes off the main thread, so the store is polled until the user's list
        // gains the device. The record must then carry the extra's MAC and product id.
        BindTestSupport.await(() -> !StubCloudServer.store().devices(user).isEmpty());
        Map<String, Object> device = StubCloudServer.store().devices(user).get(0);
        assertEquals("A1B2C3D4E5F6", device.get("macAddress"));
        assertEquals(1001, ((Number) device.get("productId")).intValue());
    }

    @Test
    public void refusedBindOpensTheFailedScreen() throws Exception {
        Intent intent = new Intent().putExtra("DeviceProductBean", product(74, null));
        // The recorder is cleared first, so the "bind failed" entry waited for below can only come
        // from this screen.
        BindLogRecorder.getInstance().clear();
        final DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class, intent).setup().get();
        // The server refuses the bind (the app records it); the screen opens the failed screen 500 ms
        // (on the main looper's clock) after it hears of it.
        BindTestSupport.await(() -> BindLogRecorder.getInstance().getRecord().contains("bind failed"));
        final Intent[] next = new Intent[1];
        BindTestSupport.await(() -> {
            // Each round advances the main looper's clock by 500 ms. The delayed start therefore
            // fires on the first round after the failure is heard, even though no real time
            // passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertEquals(DeviceBindFailedActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(next[0].getSerializableExtra("DeviceProductBean"));
    }
}
