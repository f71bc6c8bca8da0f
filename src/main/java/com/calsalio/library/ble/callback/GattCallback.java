/*
 * Reports per device of type T: start, state changes with a success flag and stButErr code,
 * connection with its gatt and state, and errors.
 */
package com.calsalio.library.ble.callback;

import android.bluetooth.BluetoothGatt;

/**
 * 连接监听
 */
public interface GattCallback<T> {
    void onStart();

    void onStateChanged(boolean success, T device, BluetoothGatt gatt, int stButErr);

    void onConnected(T device, BluetoothGatt gatt, int state);

    void onError(T device, Exception e);
}
