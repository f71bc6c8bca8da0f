/*
 * Wraps one GATT descriptor with the manager that sends it, so a caller can turn notifications on
 * or off and have the write go through the shared queue rather than straight to the stack.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattDescriptor;
import android.support.annotation.NonNull;

import com.zalrivia.library.ble.android.util.BleGattManager;

/**
 * 封装 蓝牙描述 对象
 */
public class BleDescriptor {
    private BleGattManager gattManager;
    private BluetoothGattDescriptor descriptor;

    public BleDescriptor(@NonNull BleGattManager gattManager, @NonNull BluetoothGattDescriptor descriptor) {
        this.gattManager = gattManager;
        this.descriptor = descriptor;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public String getUuidString() {
        return descriptor.getUuid().toString();
    }

    /**
     * Writes the notification on/off value through the gatt write queue.
     */
    public void setEnabled(boolean enable) {
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The value is set first because enqueue receives only this wrapper, not the bytes, so the
        // descriptor must already hold them when its turn comes.
        gattManager.enqueue(this);
    }
}
