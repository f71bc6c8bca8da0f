/*
 * Generic BLE device contract where T is the type removeDevice takes and Q is the device handle
 * that most operations take. Callers register a ListCallback for Q, connect by handle or address,
 * then read, write or change notification on characteristics named by service and characteristic
 * UUID strings. Results of these operations come back through callback types, while the notify,
 * indicate and connection queries return booleans directly.
 */
package com.calsalio.library.ble;

import android.bluetooth.BluetoothAdapter;

import com.calsalio.library.ble.callback.ByteArrayCallback;
import com.calsalio.library.ble.callback.ByteDataCallback;
import com.calsalio.library.ble.callback.DataCallback;
import com.calsalio.library.ble.callback.GattCallback;
import com.calsalio.library.ble.callback.PacketCallback;
import com.calsalio.library.ble.callback.ReadCallback;
import com.calsalio.library.ble.callback.WriteCallback;
import com.calsalio.library.ble.data.ListCallback;

import java.util.List;

/**
 * 通用BLE设备接口
 */
public interface BleDevice<T, Q> {
    BluetoothAdapter getBluetoothAdapter();

    void addListener(ListCallback<Q> listener);

    void removeDevice(T device);

    void setMtu(Q device, int mtu, WriteCallback callback);

    void connect(Q device, GattCallback callback);

    void connect(String address, GattCallback callback);

    void readRssi(Q device, ReadCallback callback);

    /**
     * The three read overloads differ only in the callback type; ByteArrayCallback has no onStart,
     * unlike the other two.
     */
    void read(Q device, String serviceUuid, String characteristicUuid, DataCallback callback);

    void read(Q device, String serviceUuid, String characteristicUuid, ByteDataCallback callback);

    void read(Q device, String serviceUuid, String characteristicUuid, ByteArrayCallback callback);

    /**
     * enableNotify reports through a callback, while setNotify, clearNotify and setIndicate return
     * a boolean at once.
     */
    void enableNotify(Q device, String serviceUuid, String characteristicUuid, boolean enable, DataCallback callback);

    void enableNotify(Q device, String serviceUuid, String characteristicUuid, boolean enable, ByteDataCallback callback);

    /**
     * Each write overload adds parameters to the one before it: a split flag, then noRsp and a
     * long interval; PacketCallback reports each packet by its number and the total.
     */
    void write(Q device, String serviceUuid, String characteristicUuid, byte[] value, PacketCallback callback);

    void write(Q device, String serviceUuid, String characteristicUuid, byte[] value, boolean split, PacketCallback callback);

    void write(Q device, String serviceUuid, String characteristicUuid, byte[] value, boolean split, boolean noRsp,
               long interval, PacketCallback callback);

    boolean isNotifying(Q device, String serviceUuid, String characteristicUuid);

    boolean setNotify(Q device, String serviceUuid, String characteristicUuid, boolean enable);

    /**
     * isConnected is overloaded for a MAC string and for a Q handle.
     */
    boolean isConnected(String mac);

    int getState();

    boolean isConnected(Q device);

    boolean clearNotify(Q device, String serviceUuid, String characteristicUuid);

    boolean setIndicate(Q device, String serviceUuid, String characteristicUuid, boolean enable);

    /**
     * disconnectAll covers every device, while disconnect takes one Q handle.
     */
    void disconnectAll();

    void disconnect(Q device);

    List<Q> getDevices();

    void release();
}
