/*
 * Contract for GATT events (characteristic changes, log text and raw data), implemented by BleTask
 * and its subclasses.
 */
package com.calsalio.nordicupgrade.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCallback {

    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onLog(final String message);

    void onData(byte[] data);

}
