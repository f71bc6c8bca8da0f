/*
 * Wraps one GATT service and, once in the constructor, builds a wrapper for each of its
 * characteristics. It keeps them both in the service's order and in a map keyed by UUID string for
 * lookup.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.support.annotation.NonNull;

import com.zalrivia.library.ble.android.util.BleGattManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装 蓝牙服务 对象
 */
public class BleService {
    private BluetoothGattService service;
    private List<BleCharacteristic> characteristics = new ArrayList<>();
    /**
     * Keyed by the UUID's toString form; if two characteristics share a UUID, the map keeps the
     * later one while the list keeps both.
     */
    private Map<String, BleCharacteristic> characteristicMap = new HashMap<>();

    public BleService(@NonNull BleGattManager gattManager, @NonNull BluetoothGattService service) {
        this.service = service;
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            BleCharacteristic bc = new BleCharacteristic(gattManager, c);
            characteristics.add(bc);
            characteristicMap.put(bc.getUuidString(), bc);
        }
    }

    public BluetoothGattService getService() {
        return service;
    }

    public String getUuidString() {
        return service.getUuid().toString();
    }

    /**
     * Returns null when no characteristic has that UUID, and the key must match the lowercase form
     * that UUID.toString produces.
     */
    public BleCharacteristic getCharacteristic(String uuid) {
        return characteristicMap.get(uuid);
    }

    public List<BleCharacteristic> getCharacteristics() {
        return characteristics;
    }
}
