/*
 * A getter-only lookup result, returned inside an ApiResult by DeviceApi.getUserByAccount.
 */
package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * The user found for an account on the share screen; share 1: the device can be shared with
 * them, 2: it already is.
 */
public class DeviceShareUserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    private int share;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getShare() {
        return share;
    }
}
