/*
 * Fluent settings for one OTA run: the target device or its address, the update file path and a
 * speed, with isValid telling whether enough is set.
 */
package com.calsalio.hetbleotasdk.model;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.File;

public class OtaConfig {

    private BluetoothDevice device;
    private String address;
    private String filePath;
    private SpeedType speed;

    {
        speed = SpeedType.NORMAL;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public OtaConfig setDevice(BluetoothDevice device) {
        if (device == null) {
            throw new NullPointerException("bluetoothDevice is null");
        }
        this.device = device;
        // Also fills address from the device, and a later setAddress replaces it without changing
        // device.
        this.address = device.getAddress();
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public OtaConfig setFilePath(String filePath) {
        File file=new File(filePath);
        // Accepts only a path to an existing regular file, and a null path makes the File
        // constructor throw.
        if(!file.exists()||!file.isFile()){
            throw new IllegalArgumentException("file path no right!");
        }
        this.filePath = filePath;
        return this;
    }

    public OtaConfig setAddress(String address) {
        this.address = BleUtil.convertValidMac(address);
        return this;
    }

    public String getAddress() {
        return address;
    }

    public SpeedType getSpeed() {
        return speed;
    }

    public OtaConfig setSpeed(SpeedType speed) {
        this.speed= speed;
        return this;
    }

    public boolean isValid() {
        // Needs a file path plus either a device or an address; speed is not checked.
        return (device != null || address != null) && filePath != null;
    }
}
