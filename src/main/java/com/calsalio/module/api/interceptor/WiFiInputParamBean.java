/*
 * Carries the module id, the screen and the entered SSID and password, all set once in the
 * constructor. No setters exist, so one bean stands for one entry made on the Wi-Fi screen.
 */
package com.calsalio.module.api.interceptor;

import android.app.Activity;

/**
 * The router entered on the Wi-Fi screen, handed to the interceptor of the device's module.
 */
public class WiFiInputParamBean {
    private int moduleId;
    private Activity activity;
    private String ssid;
    private String password;

    public WiFiInputParamBean(int moduleId, Activity activity, String ssid, String password) {
        this.moduleId = moduleId;
        this.activity = activity;
        this.ssid = ssid;
        this.password = password;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getSsid() {
        return ssid;
    }
}
