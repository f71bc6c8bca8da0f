/*
 * Mutable pair: it can be built empty and filled through the setters, or built with both values at
 * once. The no-argument constructor leaves ssid and password null until set.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network as the module is configured with it: its name and password.
 */
public class WiFiBean implements Serializable {
    private String ssid;
    private String password;

    public WiFiBean() {
    }

    public WiFiBean(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
