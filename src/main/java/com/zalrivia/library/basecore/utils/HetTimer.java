/*
 * Drives periodic refresh: a daemon java.util.Timer thread posts MSG_TIMER to every handler, so
 * the work itself runs on each handler's own thread.
 */
package com.zalrivia.library.basecore.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends message 256 to each handler every period ms, first right away, until stopTimer.
 */
public class HetTimer {
    public static final int MSG_TIMER = 256;
    private final long period;
    private final Handler[] handlers;
    private Timer timer;

    public HetTimer(long period, Handler[] handlers) {
        this.period = period;
        this.handlers = handlers;
    }

    public void startTimer() {
        // Stopping first keeps at most one timer running when startTimer is called again.
        stopTimer();
        timer = new Timer("HetTimer", true);
        // Delay 0 runs the first tick at once; period must be above zero, or Timer.schedule
        // throws.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (Handler handler : handlers) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_TIMER);
                    }
                }
            }
        }, 0, period);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
