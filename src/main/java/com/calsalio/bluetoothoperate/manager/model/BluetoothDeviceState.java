/*
 * Holds the connect settings that BluetoothDeviceManager.monitor reads once and passes on to the
 * device.
 */
package com.calsalio.bluetoothoperate.manager.model;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;

/**
 * How a device is to be connected when the manager monitors it: its callbacks, reconnect limit
 * and connect timeout (ms).
 */
public class BluetoothDeviceState {
    private final BaseBluetoothDevice baseBluetoothDevice;
    private IConnectCallback connectCallback;
    private IConnectStatusCallback connectStatusCallback;
    /**
     * Retries after the first attempt: 3 allows up to four attempts.
     */
    private int maxReconnectTimes = 3;
    /**
     * Milliseconds, the same default the device itself uses.
     */
    private int connectTimeOut = 20000;

    public BluetoothDeviceState(BaseBluetoothDevice device) {
        this.baseBluetoothDevice = device;
    }

    public BaseBluetoothDevice getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    public IConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public BluetoothDeviceState setConnectCallback(IConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    public IConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public BluetoothDeviceState setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
        return this;
    }

    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    /**
     * Unlike the callback setters, this and setConnectTimeOut return void, so they end a chained
     * call.
     */
    public void setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }
}
