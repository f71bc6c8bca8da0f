/*
 * Connection lifecycle callback for one device: success after setup, failure during setup, and a
 * later disconnect identified by MAC.
 */
package com.calsalio.bluetoothbase.callback;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Connection events of one device: connected (services found and pipes set up), failed, dropped.
 */
public interface IConnectCallback {
    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailure(BleException exception);

    void onDisconnect(String mac);
}
