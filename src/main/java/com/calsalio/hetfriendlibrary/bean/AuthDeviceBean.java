/*
 * Carries a device's id, name and icon as strings, with getters only. Because it implements
 * Serializable, an instance can be put into an Intent or a Bundle.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * A device of the user, shared or not yet shared with a friend.
 */
public class AuthDeviceBean implements Serializable {
    private String deviceId;
    private String deviceName;
    private String deviceIcon;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }
}
