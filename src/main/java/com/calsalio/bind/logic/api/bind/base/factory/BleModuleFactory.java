/*
 * Unlike the AP kind, prepare takes no router and returns whether Bluetooth is on. connect follows
 * once the chosen device has been found, and in BleModule connect also stops the scan.
 */
package com.calsalio.bind.logic.api.bind.base.factory;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ModuleFactory;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** A module that finds devices over Bluetooth LE and connects to the chosen one. */
public interface BleModuleFactory extends ModuleFactory {
    /** Returns whether Bluetooth is on, so that start may run. */
    boolean prepare(DeviceProductBean device, ScanCallback callback, Activity activity);

    void start();

    void connect(ConnectCallback<DeviceProductBean> callback, DeviceProductBean device);
}
