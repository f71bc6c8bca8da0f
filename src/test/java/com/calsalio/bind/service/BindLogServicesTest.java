/*
 * Checks the log upload path. LogIntentService.startUpload starts three services in order. The
 * test then runs each one by hand through Robolectric's buildIntentService, using the intent it
 * was started with. The uploaded record log is read back through sentLog, and the logcat uploads
 * through BindRoutes.logFiles. The second test turns off the static uploadEnabled flag and
 * restores it in finally, so later tests still upload.
 */
package com.calsalio.bind.service;

import static com.calsalio.rainbow.AppTestSupport.sentLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calsalio.bind.logic.v4.LogIntentService;
import com.calsalio.bind.util.DeviceInfoUtils;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.log.record.LogType;
import com.calsalio.stub.BindRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A log upload starts the three log services; the uploaded record log is headed by the
 * phone's info, and logcat's file of the app's log reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BindLogServicesTest {

    @Test
    public void uploadStartsTheLogServices() {
        Application app = RuntimeEnvironment.getApplication();
        LogIntentService.startUpload(app);
        // Robolectric only records started services, and getNextStartedService returns them in
        // start order, so this sequence also checks the order.
        Intent het = shadowOf(app).getNextStartedService();
        assertEquals(HeTLogIntentService.class.getName(), het.getComponent().getClassName());
        Intent logc = shadowOf(app).getNextStartedService();
        assertEquals(LogcIntentService.class.getName(), logc.getComponent().getClassName());
        Intent last = shadowOf(app).getNextStartedService();
        assertEquals(LogIntentService.class.getName(), last.getComponent().getClassName());

        // Each service's header (the phone's info) reaches the uploaded record log.
        Robolectric.buildIntentService(HeTLogIntentService.class, het).create().handleIntent();
        // Built the same way the services build their header. Checking that it contains the
        // package name first makes sure it holds real text before it is looked for in the uploaded
        // log.
        String info = DeviceInfoUtils.getDeviceInfo(app);
        assertTrue(info, info.contains(app.getPackageName()) && sentLog(LogType.RECORD).contains(info));
        // Running LogIntentService as well must still leave the header in the record log.
        Robolectric.buildIntentService(LogIntentService.class, last).create().handleIntent();
        assertTrue(sentLog(LogType.RECORD).contains(info));

        Robolectric.buildIntentService(LogcIntentService.class, logc).create().handleIntent();
        // Only the newest file is checked, since earlier uploads may have added others to the
        // list.
        List<String> files = BindRoutes.logFiles();
        assertTrue(files.get(files.size() - 1).contains("SmartLogService: Log stored in SDcard"));
    }

    @Test
    public void uploadIsOffWhenDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is static and shared by every test, which is why finally puts it back.
        HeTLogIntentService.uploadEnabled = false;
        try {
            HeTLogIntentService.startUpload(app);
            // With uploads off, startUpload starts no service at all.
            assertEquals(null, shadowOf(app).getNextStartedService());
        } finally {
            HeTLogIntentService.uploadEnabled = true;
        }
    }
}
