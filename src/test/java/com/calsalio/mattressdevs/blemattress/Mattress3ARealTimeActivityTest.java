/*
 * Robolectric tests of the 3A mattress real-time screen, run against a stub BLE mattress that is
 * registered under a MAC address. Each test signs in, adds a device, gives the device a MAC and
 * then opens the screen through open(). The first test gives the device the stub's own MAC and
 * waits for the live values to reach the sleep label view. The second gives the device a MAC that
 * no stub answers, then follows the disconnect banner to the help page.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.weiget.SleepLabelView;
import com.calsalio.stub.StubBleMattress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 3A mattress's real-time screen shows what the mattress reports over BLE. */
@RunWith(RobolectricTestRunner.class)
public class Mattress3ARealTimeActivityTest {

    /**
     * The extras always carry an empty RealTimeDataModel and both connection flags false. setup()
     * runs create, start and resume, so the returned screen is laid out and findViewById already
     * works.
     */
    private static Mattress3ARealTimeActivity open(DeviceBean device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mattress3ARealTimeActivity.class)
                .putExtra("mattress_realtime", new RealTimeDataModel())
                .putExtra("dev_details", device)
                .putExtra("isConnectBox", false)
                .putExtra("isConnectBle", false);
        return Robolectric.buildActivity(Mattress3ARealTimeActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheHeartBreathAndTurnOversTheMattressSends() throws Exception {
        DeviceBean device = DeviceTestSupport.addDevice(DeviceTestSupport.signIn());
        // The stub must sit at the MAC the device is given on the next line. The 61 and 14 set
        // here are the heart and breath values the asserts below expect.
        StubBleMattress.install("A0:B1:C2:D3:E4:F5").setRealTime(61, 14, 2, 3, 77, 0);
        device.setMacAddress("A0:B1:C2:D3:E4:F5");
        Mattress3ARealTimeActivity screen = open(device);
        SleepLabelView labels = (SleepLabelView) screen.findViewById(R.id.sleepLabelView);
        // Polls for up to 10 s of real time. Each pass drains the paused main looper so posted
        // work runs, then sleeps 20 ms so other threads can post more. The loop stops as soon as
        // hrValue reads "61".
        for (long end = System.currentTimeMillis() + 10000; !"61".equals(labels.hrValue) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("61", labels.hrValue);
        assertEquals("14", labels.brValue);
        // each report (over BLE, or the same one read back from the cloud) adds its 3 turn-overs
        int turnOvers = Integer.parseInt(labels.tdValue);
        // This is a modulo check rather than an exact count. One BLE report plus its cloud
        // read-back gives 6, which passes, while 0 or 4 would fail.
        assertTrue(labels.tdValue, turnOvers > 0 && turnOvers % 3 == 0);
        // With a reachable mattress, the disconnect banner stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.disconnect_layout).getVisibility());
    }

    @Test
    public void anUnreachableMattressShowsTheBannerThatLeadsToTheHelpPage() throws Exception {
        DeviceBean device = DeviceTestSupport.addDevice(DeviceTestSupport.signIn());
        StubBleMattress.install("A0:B1:C2:D3:E4:00");
        // The stub sits at ...:00 while the device is given ...:F5, so nothing answers at the
        // device's address.
        device.setMacAddress("A0:B1:C2:D3:E4:F5");
        Mattress3ARealTimeActivity screen = open(device);
        View banner = screen.findViewById(R.id.disconnect_layout);
        // This is checked straight after setup with no looper idling, so the banner must already
        // be visible once the screen resumes.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The click must start the help activity. getNextStartedActivity also removes that intent
        // from the queue.
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserHelpActivity.class.getName(), help.getComponent().getClassName());
        UserHelpActivity page = Robolectric.buildActivity(UserHelpActivity.class, help).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The help URL must end with bind type 1, the device's product id and the literal app id
        // as query parameters.
        assertTrue(url, url.endsWith("bindType=1&productId=" + device.getProductId() + "&appId=YOUR_APP_ID"));
    }
}
