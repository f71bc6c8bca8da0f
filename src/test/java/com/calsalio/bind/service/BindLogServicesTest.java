package com.calsalio.bind.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calsalio.bind.logic.v4.LogIntentService;
import com.calsalio.bind.util.DeviceInfoUtils;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.stub.BindRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 16: a log upload starts the three log services; the upload is headed by the phone's info,
 * and logcat's file of the app's log reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BindLogServicesTest {

    @Test
    public void uploadStartsTheLogServices() {
        Application app = RuntimeEnvironment.getApplication();
        LogIntentService.startUpload(app);
        assertEquals(HeTLogIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent logc = shadowOf(app).getNextStartedService();
        assertEquals(LogcIntentService.class.getName(), logc.getComponent().getClassName());
        Intent last = shadowOf(app).getNextStartedService();
        assertEquals(LogIntentService.class.getName(), last.getComponent().getClassName());

        Robolectric.buildIntentService(HeTLogIntentService.class, last).create().handleIntent();
        String info = DeviceInfoUtils.getDeviceInfo(app);
        assertTrue(info, info.contains(app.getPackageName()));

        Robolectric.buildIntentService(LogcIntentService.class, logc).create().handleIntent();
        List<String> files = BindRoutes.logFiles();
        assertTrue(files.get(files.size() - 1).contains("SmartLogService: Log stored in SDcard"));
    }

    @Test
    public void uploadIsOffWhenDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        HeTLogIntentService.uploadEnabled = false;
        try {
            HeTLogIntentService.startUpload(app);
            assertEquals(null, shadowOf(app).getNextStartedService());
        } finally {
            HeTLogIntentService.uploadEnabled = true;
        }
    }
}
