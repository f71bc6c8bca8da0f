/*
 * Checks the plug download through a handler that records each answer the library passes to it.
 * The download runs in services that the test environment only records, so every wait loop runs
 * the started services before it looks for an answer. One test expects a page URL for a product
 * with a plug, then the cloud's error for a product without one. The other test only requires that
 * some answer arrives with no signed-in user.
 */
package com.calsalio.h5.sdk;

import static com.calsalio.device.DeviceTestSupport.await;
import static com.calsalio.h5.sdk.H5TestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.h5.sdk.callback.OnH5PlugListener;
import com.calsalio.library.h5.PlugNavigator;
import com.calsalio.library.h5.base.PlugHandler;
import com.calsalio.stub.H5Routes;
import com.calsalio.stub.StubCloudServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug download behind the library's PlugOperator: H5PlugDownloadIntentService fetches the
 * common package and the device's plug and hands the page's URL, or the failure's code, to the
 * library's PlugHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugDownloaderTest {

    /**
     * handle joins the code and the text with a space, e.g. code 0 and a page URL become "0
     * file:…"; navigate stays empty because only handled results are checked.
     */
    private static final class Results extends PlugHandler<Object> {
        final List<String> got = new ArrayList<>();

        Results(Context context) {
            super(context);
        }

        @Override
        public void handle(int result, String operate) {
            got.add(result + " " + operate);
        }

        @Override
        public void navigate(PlugNavigator<Object> navigator) {
        }
    }

    @Test
    public void theDevicesPageComesBackAndAProductWithoutAPlugGivesTheCloudsError() throws Exception {
        DeviceBean device = DeviceTestSupport.addDevice(DeviceTestSupport.signIn());
        Results results = new Results(RuntimeEnvironment.getApplication());
        new PlugDownloader().downloadPlug(device, new OnH5PlugListener(results));
        await(() -> {
            runStartedServices();
            return !results.got.isEmpty();
        });
        // Code 0 with a file URL ending in the version-1 page folder of product 9001; the entry
        // doubles as the failure message.
        assertTrue(results.got.get(0), results.got.get(0).matches("0 file:.*_productId_9001_version_1/page/index.html"));

        // Built from JSON and never added to the cloud store, so the plug request for product 4242
        // finds nothing.
        DeviceBean noPlug = new Gson().fromJson("{\"deviceId\":\"x1\",\"productId\":4242}", DeviceBean.class);
        new PlugDownloader().downloadPlug(noPlug, new OnH5PlugListener(results));
        await(() -> {
            runStartedServices();
            return results.got.size() == 2;
        });
        // Code 300001 followed by the cloud's message, a comma and H5Routes.NO_PLUG.
        assertEquals("300001 no plug for product 4242," + H5Routes.NO_PLUG, results.got.get(1));
    }

    @Test
    public void withoutASignedInUserThePlugRequestStillGetsAnAnswer() throws Exception {
        StubCloudServer.start();
        // The server is started directly and auth is cleared, so the request carries no token; the
        // wait ending is the whole check.
        TokenManager.getInstance().clearAuth();
        Results results = new Results(RuntimeEnvironment.getApplication());
        DeviceBean device = new Gson().fromJson("{\"deviceId\":\"x1\",\"productId\":4242}", DeviceBean.class);
        new PlugDownloader().downloadPlug(device, new OnH5PlugListener(results));
        await(() -> {
            runStartedServices();
            return !results.got.isEmpty();
        });
    }
}
