/*
 * Measures the gap between consecutive Choreographer frames and turns it into a skipped-frame
 * count for the one FrameCallback set on the shared instance. start reads the display refresh rate
 * and posts the first frame callback. doFrame reports, then reposts itself every frame until stop
 * clears running and removes it.
 */
package com.calsalio.log.frame;

import android.content.Context;
import android.view.Choreographer;
import android.view.WindowManager;

/**
 * Watches the main thread's frames through Choreographer and reports each one with the frames
 * skipped since the last (at the display's refresh rate). start and stop run on the main thread.
 */
public class FrameMonitor implements Choreographer.FrameCallback {
    private static FrameMonitor instance;
    private FrameCallback callback;
    /**
     * Nanoseconds per frame: 16,666,666 at the default 60 Hz, and start replaces it, e.g. with
     * 11,111,111 at 90 Hz.
     */
    private long frameNanos = 1000000000L / 60;
    private long lastFrameNanos;
    private boolean running;

    public static synchronized FrameMonitor getInstance() {
        if (instance == null) {
            instance = new FrameMonitor();
        }
        return instance;
    }

    public FrameMonitor setCallback(FrameCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay().getRefreshRate() > 0) {
            frameNanos = (long) (1000000000L / wm.getDefaultDisplay().getRefreshRate());
        }
        if (!running) {
            running = true;
            // Zero marks that no frame has been seen yet, so the first doFrame after start only
            // records a baseline and reports nothing.
            lastFrameNanos = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public static void stop(Context context) {
        if (instance != null && instance.running) {
            instance.running = false;
            Choreographer.getInstance().removeFrameCallback(instance);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (lastFrameNanos != 0 && callback != null) {
            long duration = frameTimeNanos - lastFrameNanos;
            // Uses integer division by the frame length: a 50 ms gap at 60 Hz is 3 frame lengths,
            // so 2 skipped; a normal 16.7 ms gap gives 0.
            callback.onFrame(frameTimeNanos, duration, (int) Math.max(0, duration / frameNanos - 1));
        }
        lastFrameNanos = frameTimeNanos;
        // Choreographer callbacks fire only once, so reposting keeps the monitor running on every
        // frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
