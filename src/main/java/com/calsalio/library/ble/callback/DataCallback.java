/*
 * Has start, received-bytes and error callbacks for a BLE read or notification.
 */
package com.calsalio.library.ble.callback;

/**
 * 数据接收监听
 */
public interface DataCallback {
    void onStart();

    void onData(byte[] data);

    void onError(Exception e);
}
