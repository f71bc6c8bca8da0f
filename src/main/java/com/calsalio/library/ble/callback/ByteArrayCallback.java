/*
 * Receives bytes or an error; unlike DataCallback it has no onStart.
 */
package com.calsalio.library.ble.callback;

/**
 * 数据接收监听
 */
public interface ByteArrayCallback {
    void onData(byte[] data);
    void onError(Exception e);
}
