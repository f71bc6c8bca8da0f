/*
 * The call order is prepare, then start, then connect for each device found; ssid is the router
 * the device is given.
 */
package com.calsalio.bind.logic.api.bind.modules.blewifi;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ModuleFactory;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** A module that finds the device over Bluetooth LE and gives it the router to join. */
public interface BleWiFiModuleFactory extends ModuleFactory {
    /**
     * Returns whatever the BLE preparation returns; in BleWiFiModule that is the result of
     * BleModule.prepare.
     */
    boolean prepare(DeviceProductBean device, ScanCallback callback, Activity activity, SSidInfoBean ssid);

    void start();

    void connect(ConnectCallback<DeviceProductBean> callback, DeviceProductBean device);
}
