/*
 * Opens a device's H5 control screen through its own start method and inspects the Android WebView
 * inside the screen's web view: its last loaded URL, its last evaluated script and the text of the
 * loaded page file. Each wait also runs the started services so the plug download and unpacking
 * can finish. The tests check the JavaScript bridge in both directions, page events reaching the
 * uploaded event log, and that a newer published plug is offered and is shown only after the user
 * confirms.
 */
package com.calsalio.h5.sdk.ui;

import static com.calsalio.device.DeviceTestSupport.await;
import static com.calsalio.h5.sdk.H5TestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.EventTrackBridge;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.log.record.LogType;
import com.calsalio.rainbow.AppTestSupport;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.DeviceDetailRoutes;
import com.calsalio.stub.H5Routes;
import com.calsalio.stub.StubMqttBroker;
import com.calsalio.xml.protocol.ProtocolManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A device's H5 control page: its plug downloaded, unpacked and shown, the page's command
 * reaching the device as its protocol's packet, and the device's data reaching the page.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ComWifiControlActivityTest {

    /**
     * Starting the screen is only recorded by the test environment, so the recorded intent is
     * taken back and built with setup, which runs create, start and resume.
     */
    private static ActivityController<H5ComWifiControlActivity> open(DeviceBean device) {
        H5PackParamBean param = new H5PackParamBean();
        param.setDeviceBean(device);
        Application app = RuntimeEnvironment.getApplication();
        H5ComWifiControlActivity.start(app, param);
        return Robolectric.buildActivity(H5ComWifiControlActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static android.webkit.WebView web(H5ComWifiControlActivity page) {
        // The stand-in X5 view holds Android's WebView.
        return (android.webkit.WebView) ((WebView) page.findViewById(R.id.h5_web_view)).getChildAt(0);
    }

    /**
     * The URL is null until a page loads; an empty string lets the wait conditions call endsWith
     * without failing.
     */
    private static String loaded(android.webkit.WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /**
     * Same empty-string rule for the last evaluated script, used by the startsWith checks.
     */
    private static String js(android.webkit.WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /**
     * Reads the local file behind the last loaded URL as UTF-8; this only works once that URL is a
     * file URL, so callers wait for the page first.
     */
    private static String pageText(android.webkit.WebView web) throws Exception {
        return new String(Files.readAllBytes(new File(Uri.parse(loaded(web)).getPath()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void thePlugIsShownAndThePageAndTheDeviceTalkThroughIt() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        DeviceBean device = DeviceTestSupport.addDevice(user);
        ActivityController<H5ComWifiControlActivity> controller = open(device);
        android.webkit.WebView web = web(controller.get());
        await(() -> {
            runStartedServices();
            return loaded(web).endsWith("/page/index.html");
        });
        assertTrue(pageText(web).contains("bindJavaScript.send"));
        // The product's protocol config must be loaded before the send, since the page's command
        // reaches the device as that protocol's packet.
        await(() -> ProtocolManager.getInstance().getConfigJson(DeviceDetailRoutes.PRODUCT_ID) != null);

        // The page's button, through the bridge the page sees.
        H5NativeBridge bridge = (H5NativeBridge) shadowOf(web).getJavascriptInterface("bindJavaScript");
        bridge.send("{\"switch\":1,\"temp\":25,\"timer\":300}", "ok", "fail");
        // The device takes the packet, and its new config comes back to the page over MQTT.
        await(() -> js(web).startsWith("webInterface.updateConfigData(") && js(web).contains("\\\"timer\\\":300"));
        // Exactly one packet reached the device. The stored config holds Long numbers, so the
        // checks compare with 1L and 300L; an Integer would not be equal.
        assertEquals(1, DeviceDetailRoutes.packets(device.getDeviceId()).size());
        Map<String, Object> config = DeviceDetailRoutes.config(device.getDeviceId());
        assertEquals(1L, config.get("switch"));
        assertEquals(300L, config.get("timer"));

        Map<String, Object> run = new LinkedHashMap<>();
        run.put("temp", 26);
        run.put("power", 81);
        // Publishes again on every pass, so a message sent before the screen is listening cannot
        // leave the wait stuck; the wait ends when the run-data call carries power 81.
        await(() -> {
            StubMqttBroker.publish(device.getDeviceId(), 101, run);
            return js(web).startsWith("webInterface.updateRunData(") && js(web).contains("81");
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void aPageEventIsWrittenToTheEventLogAndUploadedForTheUser() {
        // Uses the app-level sign-in, whose user id must come back as distinct_id in the uploaded
        // event.
        CloudStore.User user = AppTestSupport.signIn();
        ActivityController<H5ComWifiControlActivity> controller = open(DeviceTestSupport.addDevice(user));
        // The event bridge is taken from the WebView right after setup; this test does not wait
        // for the page to load.
        EventTrackBridge track = (EventTrackBridge) shadowOf(web(controller.get())).getJavascriptInterface("hetEventTrack");
        track.eventTrack("timer_set", "1200", "{\"mode\":\"sleep\",\"minutes\":\"30\"}");
        // The upload is triggered directly, then the text sent for the EVENT log type is searched
        // for the key, the user id and each value passed in.
        com.calsalio.log.HetLogManager.getInstance().uploadLogs();
        String events = AppTestSupport.sentLog(LogType.EVENT);
        assertTrue(events, events.contains("\"event_key\":\"timer_set\"") && events.contains("\"distinct_id\":\"" + user.id + "\"")
                && events.contains("1200") && events.contains("sleep") && events.contains("30"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewerPlugIsOfferedAndShownOnceTheUserAgrees() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        DeviceBean device = DeviceTestSupport.addDevice(user);
        ActivityController<H5ComWifiControlActivity> first = open(device);
        await(() -> {
            runStartedServices();
            return loaded(web(first.get())).endsWith("/page/index.html");
        });
        // The plug service ends its run (1006, which unregisters its receiver) 50 ms after the path;
        // let it end on this page, or it lands on the next page's run whenever frames move the clock.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        first.pause().stop().destroy();
        // Publishes version 2 for the product after the first screen has cached version 1; the
        // finally block puts back the "1", "1" values so other tests start from version 1.
        H5Routes.publishPlug(DeviceDetailRoutes.PRODUCT_ID, "2", "1");
        try {
            ActivityController<H5ComWifiControlActivity> second = open(device);
            android.webkit.WebView web = web(second.get());
            await(() -> {
                runStartedServices();
                // The loading dialog (status 1000) shows first; wait for the new-version dialog.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.common_dialog_confirm_ui) != null
                        && loaded(web).endsWith("/page/index.html");
            });
            // While the dialog is open, the cached version-1 page is still the one shown.
            assertTrue(pageText(web).contains("<title>Device 1</title>"));
            // Confirming starts the version-2 download; the wait below runs services until a
            // version-2 page loads.
            ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.common_dialog_confirm_ui).performClick();
            await(() -> {
                runStartedServices();
                return loaded(web).contains("_version_2/page");
            });
            assertTrue(pageText(web).contains("<title>Device 2</title>"));
            second.pause().stop().destroy();
        } finally {
            H5Routes.publishPlug(DeviceDetailRoutes.PRODUCT_ID, "1", "1");
        }
    }
}
