/*
 * Keeps the router name set by setSsid in one instance per process. start sends that name through
 * BindManager's smart link on BROADCAST_PORT, with empty extras and mode 0. stopConfig clears the
 * stored name, so setSsid must run again before the next start.
 */
package com.calsalio.bind.logic.api.bind.modules.scan.wifi;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.base.factory.WiFiModuleFactory;

/**
 * The Wi-Fi (smart link) module: starts the smart link send with the router's name; the devices
 * that join announce themselves to BindManager's SmartLinkManager.
 */
public class WifiScanModule implements WiFiModuleFactory {
    /** The port devices listen on for the smart link broadcast. */
    public static final short BROADCAST_PORT = 19999;
    private static WifiScanModule instance;
    private String ssid;
    private String password;

    public static synchronized WifiScanModule getInstance(Context context) {
        if (instance == null) {
            instance = new WifiScanModule();
        }
        return instance;
    }

    @Override
    public int getModuleId() {
        return 3;
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void start() {
        // HybridModule makes the same call and differs only in the last argument, which it sets to
        // 1 in hybrid mode.
        BindManager.getInstance().sendSmartLink(ssid, BROADCAST_PORT, "", "", false, 0);
    }

    @Override
    public void stopConfig() {
        ssid = null;
        password = null;
    }
}
