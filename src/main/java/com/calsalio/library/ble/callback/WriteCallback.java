/*
 * Reports integer progress or an error; BleDevice uses it for setMtu.
 */
package com.calsalio.library.ble.callback;

public interface WriteCallback {
    void onProgress(int progress);

    void onError(Exception e);
}
