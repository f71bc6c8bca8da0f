/*
 * Checks the Logc facade after HetLogManager has been initialised with the Robolectric
 * application. Console output is filtered by level, and record lines are appended to the RECORD
 * file as tab-separated fields. An app stop moves page records from the SESSION file into
 * SESSION_UPLOAD, behind a session line. The level is reset to VERBOSE after each test because
 * setLogLevel changes state that every test shares.
 */
package com.calsalio.log;

import android.content.Context;

import com.calsalio.log.record.LogType;
import com.calsalio.log.record.writer.LogWriter;
import com.calsalio.log.statistic.EventStatistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogcTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HetLogManager.getInstance().init(context);
    }

    @After
    public void tearDown() {
        Logc.setLogLevel(Logc.LogLevel.VERBOSE);
    }

    /**
     * Reads the whole file for one log type as UTF-8. It throws if that file was never written.
     */
    private static String read(LogType type) throws Exception {
        File file = LogWriter.getInstance().getFile(type);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void consoleShowsOnlyLevelsAtOrAboveTheSetOne() {
        // At WARN the debug call must not reach logcat, so exactly one item, the warn line, is
        // captured under the tag.
        Logc.setLogLevel(Logc.LogLevel.WARN);
        Logc.debug("LogcTest", "quiet");
        Logc.warnWithTag("LogcTest", "loud");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LogcTest");
        assertEquals(1, items.size());
        assertEquals("loud", items.get(0).msg);
    }

    @Test
    public void recordAppendsTheTaggedLineToTheRecordLog() throws Exception {
        Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "sent 0200");
        // The line must end with level, tag and message separated by tabs; the text before the
        // first of these tabs is not checked.
        assertTrue(read(LogType.RECORD).endsWith("\tINFO\tINFO_WIFI\tsent 0200\n"));
    }

    @Test
    public void appStopMovesThePageRecordsBehindTheSessionLine() throws Exception {
        EventStatistics.initWithAppId(context, "app1");
        EventStatistics.onResume("Main");
        EventStatistics.onPause("Main");
        EventStatistics.onAppStop();
        String upload = read(LogType.SESSION_UPLOAD);
        // The upload starts with the session start time and ends with the app id. It is followed
        // by one line per resume and pause, each holding the page name and 0.
        assertTrue(upload, upload.startsWith("" + EventStatistics.getSessionStartTime() + "\t"));
        assertTrue(upload, upload.endsWith("\tapp1\nMain\t0\t\nMain\t0\t\n"));
        // After the move, the SESSION file no longer exists.
        assertFalse(LogWriter.getInstance().getFile(LogType.SESSION).exists());
    }
}
