/*
 * Receives a result as an int code, a string or raw bytes; BleService.init takes it.
 */
package com.calsalio.library.ble.data;

public interface ValueCallback {
    void onValue(int code);

    void onValue(String value);

    void onValue(byte[] value);
}
