/*
 * Classifies bind types and module ids as Bluetooth LE, and keeps device types keyed by type id in
 * one instance per process. The static checks need no instance. The map is filled with
 * putDeviceType and read with getDeviceType, both through getInstance. startScanWithBle builds a
 * product for a scan that is not tied to one device and hands it to the given screen in the intent
 * extras.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.util.HashMap;
import java.util.Map;

/** Which bind types and module ids are Bluetooth LE, and the device types the BLE scan names. */
public class BleModuleManager {
    /** Bind type of the devices bound over Bluetooth LE. */
    public static final int BIND_TYPE_BLE = 2;
    /** Module id the BLE scan runs under. */
    public static final int MODULE_ID_BLE_SCAN = 16;
    private static BleModuleManager instance;
    /**
     * A later put for the same id replaces the earlier type, and getDeviceType returns null for an
     * id that was never put.
     */
    private final Map<Integer, DeviceTypeIdBean> deviceTypes = new HashMap<>();

    public static synchronized BleModuleManager getInstance() {
        if (instance == null) {
            instance = new BleModuleManager();
        }
        return instance;
    }

    public void putDeviceType(int deviceTypeId, DeviceTypeIdBean type) {
        deviceTypes.put(deviceTypeId, type);
    }

    public DeviceTypeIdBean getDeviceType(int deviceTypeId) {
        return deviceTypes.get(deviceTypeId);
    }

    public static boolean isBleBindType(int bindType) {
        return bindType == BIND_TYPE_BLE;
    }

    public static boolean isSupported(int bindType) {
        return isBleBindType(bindType);
    }

    public static boolean isBleModuleId(int moduleId) {
        // Id 16 is MODULE_ID_BLE_SCAN, so the product that startScanWithBle builds passes this
        // check.
        return moduleId == 1 || moduleId == 11 || moduleId == MODULE_ID_BLE_SCAN || moduleId == 24 || moduleId == 29;
    }

    public static boolean isBleModule(int moduleId) {
        // Adds 64, the id that BleWiFiModule reports, to the plain BLE ids.
        return isBleModuleId(moduleId) || moduleId == 64;
    }

    /** Opens the scan screen for a BLE scan of any device, the product under the given extra key. */
    public static void startScanWithBle(Activity activity, Class<?> scanActivity, String key) {
        DeviceProductBean product = new DeviceProductBean();
        product.setBindMode(BindMode.BLE);
        product.setBindType(BIND_TYPE_BLE);
        product.setModuleId(MODULE_ID_BLE_SCAN);
        Bundle bundle = new Bundle();
        // The receiving screen must read the extra with this same key.
        bundle.putSerializable(key, product);
        activity.startActivity(new Intent(activity, scanActivity).putExtras(bundle));
    }
}
