/*
 * Runs no scan. setDevice and setScanCallback must both run before start, which reports that one
 * device as the whole result. bind then marks the device as a Wi-Fi module device and hands it
 * straight to onReadyToBind. Each instance holds its own device and callback.
 */
package com.calsalio.bind.logic.api.bind.modules.http;

import com.calsalio.bind.logic.api.bind.base.BindCallback;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** The HTTP module (id 74): the chosen device is the found one and is bound on the server directly. */
public class HttpModule implements HttpModuleFactory {
    private DeviceProductBean device;
    private ScanCallback callback;

    @Override
    public int getModuleId() {
        return 74;
    }

    public void setDevice(DeviceProductBean device) { this.device = device; }

    public void setScanCallback(ScanCallback callback) { this.callback = callback; }

    public void start() {
        // If either one was never set, or stopConfig cleared the callback, start reports nothing.
        if (callback != null && device != null) {
            callback.onDevicesFound(new DeviceProductBean[]{device});
        }
    }

    public void bind(DeviceProductBean device, BindCallback callback) {
        device.setModuleType(ModuleType.WIFI);
        callback.onReadyToBind(device);
    }

    @Override
    public void stopConfig() {
        callback = null;
    }
}
