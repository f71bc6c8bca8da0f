/*
 * Reports integer progress or an error; BleDevice uses it for readRssi.
 */
package com.calsalio.library.ble.callback;

public interface ReadCallback {

    void onProgress(int progress);

    void onError(Exception e);
}
