/*
 * Call setSsid, setPassword and prepare before start, because start and isHybridMode read what
 * they stored. release drops all of it.
 */
package com.calsalio.bind.logic.api.bind.modules.hybrid;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.base.ModuleFactory;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** A module that configures over Wi-Fi, or through the device's access point in hybrid mode. */
public interface HybridModuleFactory extends ModuleFactory {
    void setSsid(String ssid);

    void setPassword(String password);

    void prepare(DeviceProductBean device, ScanCallback callback, Activity activity, SSidInfoBean ssid);

    void start();

    /**
     * Decided by the product passed to prepare.
     */
    boolean isHybridMode();

    void release();
}
