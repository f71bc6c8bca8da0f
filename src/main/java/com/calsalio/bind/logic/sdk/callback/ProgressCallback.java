/*
 * ms is the elapsed time in milliseconds, and msg is the current step.
 */
package com.calsalio.bind.logic.sdk.callback;

/** Told how long the flow has run and what it is doing. */
public interface ProgressCallback {
    void onProgress(int ms, String msg);
}
