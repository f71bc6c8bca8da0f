package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/** The router the device is to join: its Wi-Fi name and password. */
public class SSidInfoBean implements Serializable {
    private String ssid;
    private String pass;

    public SSidInfoBean() {
    }

    public SSidInfoBean(String ssid, String pass) {
        this.ssid = ssid;
        this.pass = pass;
    }

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPass() { return pass; }
    public void setPass(String pass) { this.pass = pass; }
}
