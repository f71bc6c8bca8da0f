/*
 * Same three methods as DataCallback; BleDevice overloads read and enableNotify for both.
 */
package com.calsalio.library.ble.callback;

/**
 * 数据接收监听
 */
public interface ByteDataCallback {
    void onStart();
    void onData(byte[] data);
    void onError(Exception e);
}
