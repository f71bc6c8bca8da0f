/*
 * Drives the log SDK end to end under Robolectric against StubCloudServer. The first test writes a
 * record line, a page session and an event, and asks for an upload. It then runs the started
 * LogUploadService by hand and checks that all three log files are deleted and that each was
 * uploaded, keyed by its type ordinal. The second test pauses the Choreographer so that a
 * one-second clock jump leaves frames undrawn, and expects an FPS log with a Skipped entry. The
 * third sets the remote switches and checks the static output flags, waiting through
 * SocialRoutes.await because switch fetches and uploads answer asynchronously.
 */
package com.calsalio.hetlogmanagersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calsalio.hetlogmanagersdk.logConfig.LogUploadService;
import com.calsalio.log.Logc;
import com.calsalio.log.record.LogType;
import com.calsalio.log.record.writer.LogWriter;
import com.calsalio.log.statistic.EventStatistics;
import com.calsalio.rainbow.AppTestSupport;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void closedSessionsAndEventsAreUploadedAndTheFilesCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubCloudServer.start();
        // The upload count is taken before anything is sent, so the sublist checked at the end
        // holds only uploads made after this point.
        int before = SocialRoutes.uploads().size();
        String userId = AppTestSupport.signIn().id;
        // The start asked the stand-in for the log switches again (the other test turns files off).
        SocialRoutes.await(() -> com.calsalio.log.HetLogManager.fileEnabled);
        Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "sent 0200");
        // The app's start ran LogModule, which set up the log core and the statistics.
        EventStatistics.onResume("SleepReport");
        HetLogManager.getInstance().onEvent("open_report");
        EventStatistics.onPause("SleepReport");
        // The files are read right after this flush, so those reads rely on it having written the
        // session and event entries.
        HetLogManager.getInstance().flushStatistics();
        File sessions = LogWriter.getInstance().getFile(LogType.SESSION_UPLOAD);
        File events = LogWriter.getInstance().getFile(LogType.EVENT);
        assertTrue(new String(Files.readAllBytes(sessions.toPath())).contains("SleepReport\t"));
        String event = new String(Files.readAllBytes(events.toPath()));
        assertTrue(event, event.contains("\"event_key\":\"open_report\"") && event.contains("\"distinct_id\":\"" + userId + "\""));
        // Fetched before the upload because the wait below expects this file to vanish along with
        // the other two.
        File record = LogWriter.getInstance().getFile(LogType.RECORD);

        com.calsalio.log.HetLogManager.getInstance().uploadLogs();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(LogUploadService.class.getName(), app.getPackageManager().resolveService(upload, 0).serviceInfo.name);
        // uploadLogs only records a start request, and Robolectric does not run services on its
        // own. The service is therefore created here and given one start command with start id 1.
        Robolectric.buildService(LogUploadService.class, upload).create().startCommand(0, 1);
        SocialRoutes.await(() -> !sessions.exists() && !events.exists() && !record.exists());
        // One upload a file, each with its type.
        Set<Object> types = new HashSet<>();
        // Only entries added since the count taken at the start are inspected.
        for (Map<String, Object> sent : SocialRoutes.uploads().subList(before, SocialRoutes.uploads().size())) {
            types.add(sent.get("fileType"));
        }
        // fileType arrives as the enum ordinal in string form, so the expected set is built from
        // the three ordinals. A missing or extra type fails the check, while a repeated one would
        // not change the set.
        assertEquals(new HashSet<Object>(Arrays.asList(String.valueOf(LogType.SESSION_UPLOAD.ordinal()),
                String.valueOf(LogType.EVENT.ordinal()), String.valueOf(LogType.RECORD.ordinal()))), types);
    }

    @Test
    public void aMainThreadStallPastTheFrameLimitIsUploadedAsAnFpsEntry() {
        StubCloudServer.start();
        AppTestSupport.signIn();
        SocialRoutes.await(() -> com.calsalio.log.HetLogManager.fileEnabled);
        // A frame comes each 15 ms of the clock (rather than moving the clock itself).
        ShadowChoreographer.setPaused(true);
        HetLogManager.getInstance().enableFrameMonitor(true);
        // The monitor is switched off in finally so that a failure while idling does not leave it
        // running for later tests.
        try {
            // 100 ms of looper time gives the monitor several regular frames before the stall.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A second with no frame drawn.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // Idling 20 ms after the jump lets one more frame arrive, whose gap since the previous
            // frame is past the frame limit.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        } finally {
            HetLogManager.getInstance().enableFrameMonitor(false);
        }
        com.calsalio.log.HetLogManager.getInstance().uploadLogs();
        String fps = AppTestSupport.sentLog(LogType.FPS);
        // Both the skipped-frame text and the FPS type field must appear in the uploaded body.
        assertTrue(fps, fps.contains("Skipped") && fps.contains("\"type\":\"FPS\""));
    }

    @Test
    public void theRemoteSwitchesTurnLogOutputsOnAndOff() {
        StubCloudServer.start();
        // Info logging is off while debug and error are on. The test expects this to turn network
        // and file output off while console and memory output stay on.
        SocialRoutes.setLogSwitches("{\"isDebugLogAvailable\":1,\"isInfoLogAvailable\":0,\"isErrorLogAvailable\":1}");
        try {
            HetLogManager.getInstance().init(RuntimeEnvironment.getApplication());
            // The start's own ask may be answered late with the old switches: wait for the new ones.
            SocialRoutes.await(() -> !com.calsalio.log.HetLogManager.netEnabled && !com.calsalio.log.HetLogManager.fileEnabled);
            assertFalse(com.calsalio.log.HetLogManager.fileEnabled);
            assertTrue(com.calsalio.log.HetLogManager.consoleEnabled);
            assertTrue(com.calsalio.log.HetLogManager.memoryEnabled);
        } finally {
            // Restores every switch, including the Logc exception one, so tests that follow find
            // file output enabled again.
            SocialRoutes.setLogSwitches("{\"isDebugLogAvailable\":1,\"isInfoLogAvailable\":1,\"isLogcExceptionAvailable\":1,\"isErrorLogAvailable\":1}");
        }
    }
}
