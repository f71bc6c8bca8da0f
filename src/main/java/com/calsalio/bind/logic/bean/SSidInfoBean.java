/*
 * Router details handed to the modules. Only the name can change after construction; the password
 * and BSSID are fixed by the constructor used.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/** The router the device is to join: its Wi-Fi name and password. */
public class SSidInfoBean implements Serializable {
    private String ssid;
    private String pass;
    private String bssid;

    public SSidInfoBean() {
    }

    /**
     * Leaves bssid null, so getBssid returns null for routers made this way.
     */
    public SSidInfoBean(String ssid, String pass) {
        this.ssid = ssid;
        this.pass = pass;
    }

    /** The router by its BSSID as well (the guided bind). */
    public SSidInfoBean(String bssid, String ssid, String pass) {
        this(ssid, pass);
        this.bssid = bssid;
    }

    public String getBssid() { return bssid; }
    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPass() { return pass; }
}
