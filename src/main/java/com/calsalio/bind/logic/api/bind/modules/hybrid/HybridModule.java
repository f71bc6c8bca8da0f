/*
 * Holds the router name and the product from prepare in one instance per process. start sends the
 * smart link through BindManager, with mode flag 1 in hybrid mode and 0 otherwise. connect does no
 * network work: it accepts any device that already has an IP. The state lasts across flows until
 * release or stopConfig clears it.
 */
package com.calsalio.bind.logic.api.bind.modules.hybrid;

import android.app.Activity;
import android.content.Context;

import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.modules.scan.wifi.WifiScanModule;
import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The hybrid module (id 53): sends the smart link like the Wi-Fi module; it is in hybrid (AP) mode
 * when the product names an access point of its own.
 */
public class HybridModule implements HybridModuleFactory {
    private static HybridModule instance;
    private String ssid;
    private String password;
    private DeviceProductBean device;

    public static synchronized HybridModule getInstance(Context context) {
        if (instance == null) {
            instance = new HybridModule();
        }
        return instance;
    }

    @Override
    public int getModuleId() {
        return 53;
    }

    @Override
    public void setSsid(String ssid) { this.ssid = ssid; }

    @Override
    public void setPassword(String password) { this.password = password; }

    @Override
    public void prepare(DeviceProductBean device, ScanCallback callback, Activity activity, SSidInfoBean ssid) {
        this.device = device;
    }

    @Override
    public void start() {
        // ssid is null unless setSsid ran after the last release. The two empty strings and false
        // match what WifiScanModule passes.
        BindManager.getInstance().sendSmartLink(ssid, WifiScanModule.BROADCAST_PORT, "", "", false, isHybridMode() ? 1 : 0);
    }

    @Override
    public boolean isHybridMode() {
        // device is null before prepare, so calling start without prepare sends flag 0. An empty
        // AP name counts as having no AP.
        return device != null && device.getApSsid() != null && device.getApSsid().length() > 0;
    }

    public void connect(ConnectCallback<DeviceProductBean> callback, DeviceProductBean device) {
        if (device != null && device.getIp() != null) {
            // Only the IP is checked; the port is not.
            callback.onConnected(device);
        } else {
            callback.onFailed(new Exception("device not reachable"));
        }
    }

    @Override
    public void release() {
        device = null;
        ssid = null;
        password = null;
    }

    @Override
    public void stopConfig() {
        release();
    }
}
