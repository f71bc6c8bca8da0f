/*
 * Every public method ends in out(level, tag, msg, throwable, save), which joins the message and
 * the stack trace and replaces an empty tag. It then decides console printing and file saving
 * separately. The methods differ only in level, tag and whether they save. All state is static and
 * shared by the whole process.
 */
package com.calsalio.log;

import android.util.Log;

import com.calsalio.log.record.LogType;
import com.calsalio.log.record.writer.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: prints to the console (android.util.Log) at or above the set level while
 * debugEnabled and HetLogManager.consoleEnabled are on; record(...), exception(...) and the calls
 * with save = true also append the line to the record log file once HetLogManager is initialised
 * and fileEnabled is on.
 */
public class Logc {
    private static final String TAG = "Logc";

    public enum LogLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT);

        /**
         * Carries android.util.Log's priority, so out can pass it straight to Log.println.
         */
        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Tags of the lines kept in the record log.
     */
    public static final class HetLogRecordTag {
        public static final String DEVICE_BIND_ERROR = "DEVICE_BIND_ERROR";
        public static final String INFO_WIFI = "INFO_WIFI";
    }

    public static boolean debugEnabled = true;
    public static boolean debugMode = false;
    /**
     * Lowest level printed to the console, compared by enum order; VERBOSE lets everything
     * through.
     */
    private static LogLevel logLevel = LogLevel.VERBOSE;

    public static void setLogLevel(LogLevel level) {
        // null is ignored, so the level can never be cleared.
        if (level != null) {
            logLevel = level;
        }
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Takes android.util.Log's priority values (2 verbose ... 7 assert); other values are ignored.
     */
    public static void setLogLevelValue(int priority) {
        // Matches by priority: 5 selects WARN, while 1 or 8 matches nothing and leaves the level
        // as it was.
        for (LogLevel level : LogLevel.values()) {
            if (level.priority == priority) {
                logLevel = level;
            }
        }
    }

    private static void out(LogLevel level, String tag, Object msg, Throwable tr, boolean save) {
        // String.valueOf turns a null message into "null" instead of throwing.
        String text = String.valueOf(msg);
        if (tr != null) {
            // Log.getStackTraceString gives the full trace, which goes on the lines after the
            // message.
            text = text + "\n" + Log.getStackTraceString(tr);
        }
        // A null or empty tag becomes "Logc", so console lines and file lines always have a tag.
        if (tag == null || tag.isEmpty()) {
            tag = TAG;
        }
        // Levels are compared by ordinal, which follows priority because the constants are
        // declared in priority order: with logLevel WARN, DEBUG is skipped but ERROR prints.
        if (debugEnabled && HetLogManager.consoleEnabled && level.ordinal() >= logLevel.ordinal()) {
            Log.println(level.priority, tag, text);
        }
        // Saving ignores logLevel and debugEnabled, so a VERBOSE call with save set to true is
        // still written to the file.
        if (save && HetLogManager.initialized && HetLogManager.fileEnabled) {
            // Locale.US keeps the timestamp's digits and layout the same whatever the device
            // language.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Fields are tab-separated in the order time, level name, tag and text, with a newline
            // at the end; a stack trace adds its own lines after the text.
            LogWriter.getInstance().write(time + "\t" + level + "\t" + tag + "\t" + text + "\n", LogType.RECORD);
        }
    }

    public static void verbose(Object msg) {
        out(LogLevel.VERBOSE, null, msg, null, false);
    }

    public static void trace(Object msg) {
        out(LogLevel.VERBOSE, null, msg, null, false);
    }

    public static void trace(Throwable tr) {
        out(LogLevel.VERBOSE, null, "", tr, false);
    }

    public static void debug(Object msg) {
        out(LogLevel.DEBUG, null, msg, null, false);
    }

    public static void debug(String tag, Object msg) {
        out(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void debugWithTag(String tag, Object msg) {
        out(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void print(Object msg) {
        out(LogLevel.DEBUG, null, msg, null, false);
    }

    public static void printWithTag(String tag, Object msg, boolean save) {
        out(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void logTagged(String tag, Object msg) {
        out(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void i(Object msg) {
        out(LogLevel.INFO, null, msg, null, false);
    }

    public static void info(Object msg) {
        out(LogLevel.INFO, null, msg, null, false);
    }

    public static void info(String tag, Object msg) {
        out(LogLevel.INFO, tag, msg, null, false);
    }

    public static void notice(Object msg) {
        out(LogLevel.INFO, null, msg, null, false);
    }

    public static void log(Object msg) {
        out(LogLevel.INFO, null, msg, null, false);
    }

    /**
     * save decides whether this INFO line also goes to the record log.
     */
    public static void log(Object msg, boolean save) {
        out(LogLevel.INFO, null, msg, null, save);
    }

    public static void record(Object msg) {
        out(LogLevel.INFO, null, msg, null, true);
    }

    public static void record(String tag, Object msg) {
        out(LogLevel.INFO, tag, msg, null, true);
    }

    public static void warn(Object msg) {
        out(LogLevel.WARN, null, msg, null, false);
    }

    public static void warnWithTag(String tag, Object msg) {
        out(LogLevel.WARN, tag, msg, null, false);
    }

    public static void alert(Object msg) {
        out(LogLevel.WARN, null, msg, null, false);
    }

    public static void e(String tag, Object msg) {
        out(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void e(String tag, Throwable tr) {
        out(LogLevel.ERROR, tag, "", tr, false);
    }

    public static void error(Object msg) {
        out(LogLevel.ERROR, null, msg, null, false);
    }

    /**
     * Logs at ERROR; save also decides whether the line is written to the record log.
     */
    public static void printError(String tag, Object msg, boolean save) {
        out(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void logMessage(Object msg) {
        out(LogLevel.ERROR, null, msg, null, false);
    }

    /**
     * Prints the trace to the console only.
     */
    public static void printStackTrace(Throwable tr) {
        out(LogLevel.ERROR, null, "", tr, false);
    }

    /**
     * Unlike printStackTrace, this also writes the trace to the record log.
     */
    public static void exception(Throwable tr) {
        out(LogLevel.ERROR, null, "", tr, true);
    }

    /**
     * Sends the kept logs now.
     */
    public static void flush() {
        // Hands off to HetLogManager.uploadLogs; nothing is written or flushed here first.
        HetLogManager.getInstance().uploadLogs();
    }
}
