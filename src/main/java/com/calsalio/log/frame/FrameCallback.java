/*
 * Implemented by the receiver of FrameMonitor's reports; both times are in nanoseconds, taken from
 * Choreographer frame times.
 */
package com.calsalio.log.frame;

/**
 * Called by FrameMonitor for each frame: its time, the time since the frame before, and how many
 * frames were skipped in between.
 */
public interface FrameCallback {
    void onFrame(long timeStamp, long duration, int skippedFrames);
}
