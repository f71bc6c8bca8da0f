/*
 * Both values have getters only and no constructor sets them, so they stay null unless filled from
 * outside the class.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

/**
 * The server's answer to a bind request: the new device id and the key the device is sent.
 */
public class BindSucessBean implements Serializable {
    private String deviceId;
    private String userKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserKey() {
        return userKey;
    }
}
