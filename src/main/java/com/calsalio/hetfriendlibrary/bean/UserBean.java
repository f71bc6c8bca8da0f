/*
 * Carries the public profile found by an account lookup, all as strings with getters only; nothing
 * here converts sex or checks the values.
 */
package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * A user found by /v1/user/getUserByAccount. sex is "1" for male and "2" for female.
 */
public class UserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    private String sex;
    private String city;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }
}
