/*
 * Reads the main looper's thread stack from whichever thread calls it, without pausing the main
 * thread.
 */
package com.calsalio.log.monitor;

import android.os.Looper;

/**
 * Takes the main thread's stack, to show what it was doing when frames were skipped.
 */
public class StackSampler {
    public static final int DEFAULT_SAMPLE_INTERVAL = 300;

    /**
     * The main thread's stack now, one frame a line.
     */
    public static String getStackInfo() {
        StringBuilder builder = new StringBuilder();
        // Appends each element's toString, such as class.method(File.java:line), on its own line,
        // with a newline after the last one too.
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            builder.append(element).append('\n');
        }
        return builder.toString();
    }
}
