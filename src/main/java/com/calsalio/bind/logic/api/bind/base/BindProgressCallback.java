/*
 * BaseDeviceBinding reports 0 when the server bind starts and 100 when it succeeds.
 */
package com.calsalio.bind.logic.api.bind.base;

/** Told how far a DeviceBinding has got. */
public interface BindProgressCallback<T> {
    void onProgress(T device, int progress);
}
