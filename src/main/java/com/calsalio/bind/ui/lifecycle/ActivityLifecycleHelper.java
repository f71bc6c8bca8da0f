/*
 * Static hooks that BaseBindActivity calls on every resume and pause, plus an event-tracking entry
 * point and a process-wide enabled flag.
 */
package com.calsalio.bind.ui.lifecycle;

import android.content.Context;

/**
 * Activity生命周期监听帮助类
 */
public class ActivityLifecycleHelper {

    /**
     * Shared by all callers; defaults to false until setEnabled changes it.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void notifyResume(Context context) {
    }

    public static void notifyPause(Context context) {
    }

    public static void trackEvent(Context context, String eventId) {
    }
}
