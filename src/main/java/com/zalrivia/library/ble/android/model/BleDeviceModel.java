/*
 * Holds what a scan reports about a device: the platform device, its name and address, the signal
 * strength and the raw scan record. It can travel between components as a Parcelable. The address
 * is read from the device in the constructor. Writing and reading the parcel use one fixed field
 * order.
 */
package com.zalrivia.library.ble.android.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙设备信息
 */
public class BleDeviceModel implements Parcelable {
    private String name;
    private String address;
    private BluetoothDevice device;

    private int rssi = 0;
    private byte[] scanRecord;

    public BleDeviceModel(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.name = device.getName();
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        if(null != this.device) this.address = this.device.getAddress();
    }

    /**
     * Must read in the same order writeToParcel writes: name, address, rssi, device, scan record;
     * changing one side without the other shifts every later field.
     */
    protected BleDeviceModel(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.rssi = in.readInt();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.scanRecord = in.createByteArray();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Besides setting the name, refreshes the address from the current device, if there is
        // one.
        if(null != this.device) this.address = this.device.getAddress();
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Changing the device does not update the stored name or address.
     */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.device, flags);
        dest.writeByteArray(this.scanRecord);
    }

    public static final Creator<BleDeviceModel> CREATOR = new Creator<BleDeviceModel>() {
        @Override
        public BleDeviceModel createFromParcel(Parcel in) {
            return new BleDeviceModel(in);
        }

        @Override
        public BleDeviceModel[] newArray(int size) {
            return new BleDeviceModel[size];
        }
    };


}
