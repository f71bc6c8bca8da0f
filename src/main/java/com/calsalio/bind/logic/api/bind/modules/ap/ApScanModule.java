/*
 * prepare stores the product, callback and router. start sends the router's name through
 * BindManager's smart link on the Wi-Fi scan module's broadcast port, and connect succeeds once
 * the found device has an IP address. release and stopConfig clear all three fields, so a start
 * after them sends nothing until prepare runs again.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.modules.scan.wifi.WifiScanModule;
import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.api.bind.base.factory.ApModuleFactory;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The AP module (id 70): the phone is on the device's own access point; the module sends the
 * smart link with the router's name there, and the device found by BindManager is matched by MAC.
 */
public class ApScanModule implements ApModuleFactory {
    private static ApScanModule instance;
    protected DeviceProductBean device;
    protected ScanCallback callback;
    /**
     * Null before prepare and after release.
     */
    protected SSidInfoBean router;

    public static synchronized ApScanModule getInstance() {
        if (instance == null) {
            instance = new ApScanModule();
        }
        return instance;
    }

    @Override
    public int getModuleId() {
        return 70;
    }

    @Override
    public void prepare(DeviceProductBean device, ScanCallback callback, Activity activity, SSidInfoBean ssid) {
        this.device = device;
        this.callback = callback;
        this.router = ssid;
    }

    @Override
    public void start() {
        // A null router skips the send, so a start before prepare does nothing.
        if (router != null) {
            BindManager.getInstance().sendSmartLink(router.getSsid(), WifiScanModule.BROADCAST_PORT, "", "", false, 1);
        }
    }

    /** The device is reachable once it has been found on the network, i.e. has an address. */
    @Override
    public void connect(ConnectCallback<DeviceProductBean> callback, DeviceProductBean device) {
        // The IP address is the only test: a device with an address but no MAC still connects. The
        // callback must not be null.
        if (device != null && device.getIp() != null) {
            callback.onConnected(device);
        } else {
            callback.onFailed(new Exception("device ap not connected"));
        }
    }

    @Override
    public void release() {
        device = null;
        callback = null;
        router = null;
    }

    @Override
    public void stopConfig() {
        release();
    }
}
