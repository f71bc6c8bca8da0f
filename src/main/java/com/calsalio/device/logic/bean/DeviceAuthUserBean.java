/*
 * A holder with getters only, so its fields are filled from outside its own methods. Because it is
 * Serializable, it can be put in an Intent or Bundle.
 */
package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * A user the owner has shared the device with: who, their avatar and when the share was granted.
 */
public class DeviceAuthUserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    /**
     * Kept as the text it arrives in, not parsed into a date.
     */
    private String authTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthTime() {
        return authTime;
    }
}
