/*
 * Handler that reposts itself: start cancels any pending run and schedules the first tick after a
 * fixed 15000 ms, and later ticks follow every intervalMs until stop. Set the listener before the
 * first tick.
 */
package com.calsalio.rainbow.utils;

import android.os.Handler;

public class PeriodicTimer extends Handler implements Runnable
{
    public interface TickListener{
        void onTick();
    }

    private int intervalMs;
    private TickListener tickListener;

    public PeriodicTimer(int intervalMs)
    {
        this.intervalMs = intervalMs;
    }

    @Override
    public void run()
    {
        tickListener.onTick();
        // reschedule
        postDelayed(this, intervalMs);
    }

    public void start()
    {
        stop();
        postDelayed(this, 15000);
    }

    public void stop()
    {
        removeCallbacks(this);
    }

    public void setTickListener(TickListener listener)
    {
        tickListener = listener;
    }
}
