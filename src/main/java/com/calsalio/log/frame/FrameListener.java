/*
 * Receives only a count of skipped frames, with no frame times attached.
 */
package com.calsalio.log.frame;

public interface FrameListener {
    void onFrameSkipped(int skippedFrames);
}
