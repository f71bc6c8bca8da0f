/*
 * Holds one friend entry, with getters only and all values as strings.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * One friend of the signed-in user, as /v1/friend/list returns it. authDeviceCount is the number
 * of the user's devices shared with this friend, as text.
 */
public class FriendBean implements Serializable {
    private String friendId;
    private String friendName;
    private String avatar;
    /**
     * This is a string, so convert it before comparing or adding counts: as text, "10" sorts
     * before "9".
     */
    private String authDeviceCount;

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthDeviceCount() {
        return authDeviceCount;
    }
}
