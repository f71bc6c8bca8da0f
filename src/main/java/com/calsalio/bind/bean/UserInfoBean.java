/*
 * Serializable pair of a user id and a user name, each with a plain getter and setter and no logic
 * of its own.
 */
package com.calsalio.bind.bean;

import java.io.Serializable;

/** The signed-in user (user/get), whose id keys the cached category list. */
public class UserInfoBean implements Serializable {
    private String userId;
    private String userName;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
