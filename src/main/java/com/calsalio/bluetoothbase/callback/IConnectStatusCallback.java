/*
 * Callback that reports a device's raw link state as an integer.
 */
package com.calsalio.bluetoothbase.callback;

/**
 * Link state changes of a device, as android.bluetooth.BluetoothProfile STATE_* values.
 */
public interface IConnectStatusCallback {
    void onStatus(int status);
}
