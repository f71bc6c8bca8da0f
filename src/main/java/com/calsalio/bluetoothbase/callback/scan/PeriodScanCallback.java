/*
 * Base class for scans run by ViseBluetooth. It carries the scanning flag, turns each platform
 * scan result into a BluetoothLeDevice, and leaves found, timeout and failure handling to
 * subclasses. ViseBluetooth sets the flag when a scan starts and clears it on stop, and its
 * timeout checks the flag before calling scanTimeout.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

/**
 * A scan that ViseBluetooth stops after its timeout.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * Written only through setScanning; ViseBluetooth relies on it to skip duplicate stops and
     * stale timeouts.
     */
    private boolean scanning;

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Signal strength and the advertisement bytes are dropped, and repeated sightings of the
        // same device are passed on each time without filtering.
        onDeviceFound(new BluetoothLeDevice(device));
    }

    /**
     * Called after ViseBluetooth has already stopped the scan, so the scan is over when this runs.
     */
    public abstract void scanTimeout();

    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    public abstract void onScanFail(String msg);
}
