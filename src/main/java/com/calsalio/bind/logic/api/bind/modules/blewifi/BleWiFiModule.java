/*
 * Wraps one BleModule for the BLE + Wi-Fi flow, with one instance per process. prepare keeps the
 * router and hands the scan setup to the BLE module. start and stopConfig pass straight through.
 * connect puts the kept router on the device before the BLE connect, so prepare must run first for
 * the device to get one.
 */
package com.calsalio.bind.logic.api.bind.modules.blewifi;

import android.app.Activity;
import android.content.Context;

import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModule;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** The BLE + Wi-Fi module (id 64): scans and connects over BLE, keeping the router for the device. */
public class BleWiFiModule implements BleWiFiModuleFactory {
    private static BleWiFiModule instance;
    private final BleModule ble = new BleModule();
    /**
     * Set by prepare and kept until the next prepare; stopConfig does not clear it.
     */
    private SSidInfoBean router;

    public static synchronized BleWiFiModule getInstance(Context context) {
        if (instance == null) {
            instance = new BleWiFiModule();
        }
        return instance;
    }

    @Override
    public int getModuleId() {
        return 64;
    }

    @Override
    public boolean prepare(DeviceProductBean device, ScanCallback callback, Activity activity, SSidInfoBean ssid) {
        this.router = ssid;
        return ble.prepare(device, callback, activity);
    }

    @Override
    public void start() {
        ble.start();
    }

    @Override
    public void connect(ConnectCallback<DeviceProductBean> callback, DeviceProductBean device) {
        // With no router kept, the device keeps whatever router it already carries.
        if (router != null) {
            device.setRouter(router);
        }
        ble.connect(callback, device);
    }

    @Override
    public void stopConfig() {
        ble.stopConfig();
    }
}
