/*
 * prepare stores the product, callback and router that start later uses. connect reports whether
 * the chosen device can be reached, and release drops what prepare stored. In ApScanModule,
 * stopConfig also releases.
 */
package com.calsalio.bind.logic.api.bind.base.factory;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ModuleFactory;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** A module that configures a device through the device's own access point. */
public interface ApModuleFactory extends ModuleFactory {
    void prepare(DeviceProductBean device, ScanCallback callback, Activity activity, SSidInfoBean ssid);

    void start();

    void connect(ConnectCallback<DeviceProductBean> callback, DeviceProductBean device);

    void release();
}
