/*
 * Wraps one platform GATT characteristic together with wrappers for its descriptors, and routes
 * writes and data subscriptions to the BleGattManager of its device. The descriptor wrappers are
 * built once in the constructor. They are kept in order in a list and by UUID string in a map.
 * Writes go through the manager's queue instead of straight to the stack. Switching notifications
 * combines the notification descriptor's wrapper with the manager's local notification setting.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalrivia.library.ble.android.a.DataListener;
import com.zalrivia.library.ble.android.util.BleGattManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 封装 蓝牙特征值 对象
 */
public class BleCharacteristic {
    private static final String TAG = "BleCharacteristic";

    private BleGattManager gattManager;

    private BluetoothGattCharacteristic characteristic;

    private List<BleDescriptor> descriptors = new ArrayList<>();
    /**
     * Keyed by the lowercase UUID string; a repeated UUID would replace the map entry while the
     * list keeps both wrappers.
     */
    private Map<String, BleDescriptor> descriptorMap = new HashMap<>();

    public BleCharacteristic(@NonNull BleGattManager gattManager, @NonNull BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.gattManager = gattManager;

        Log.e(TAG, "==BleCharacteristic: " + characteristic.getUuid().toString());
        //获取蓝牙特征值下的 descriptors 蓝牙描述
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            BleDescriptor bleDescriptor = new BleDescriptor(gattManager, descriptor);
            descriptors.add(bleDescriptor);

            descriptorMap.put(bleDescriptor.getUuidString(), bleDescriptor);
        }
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public UUID getUuid() {
        return characteristic.getUuid();
    }

    public String getUuidString() {
        return characteristic.getUuid().toString();
    }

    public BleDescriptor getDescriptor(String uuid) {
        return descriptorMap.get(uuid);
    }

    public List<BleDescriptor> getDescriptors() {
        return descriptors;
    }

    /**
     * Stores the bytes in the characteristic now and queues this wrapper; the stack sends whatever
     * value the characteristic holds when the queue reaches this entry.
     */
    public void writeValue(byte[] data) {
        characteristic.setValue(data);
        gattManager.enqueue(this);
    }

    /**
     * Listeners are kept per characteristic and key, so registering again with the same key
     * replaces the earlier listener.
     */
    public void registerListener(String key, DataListener listener) {
        gattManager.registerListener(characteristic, key, listener);
    }

    public void unregisterListener(String key) {
        gattManager.unregisterListener(characteristic, key);
    }

    /**
     * 开启/关闭 低功耗特征值的通知
     *
     * @param enable
     */
    public boolean enableNotification(boolean enable) {
        // Stays false when the characteristic has no such descriptor or the manager has not
        // created a gatt yet.
        boolean suc = false;
        // The client characteristic configuration descriptor switches notifications.
        BleDescriptor d = getDescriptor("00002902-0000-1000-8000-00805f9b34fb");
        if (d != null) {
            d.setEnabled(enable);
            //设置这个特征值的通知器
            suc = gattManager.setNotification(characteristic, enable);
        }
        return suc;
    }
}
