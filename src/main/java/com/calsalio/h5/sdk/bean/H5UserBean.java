/*
 * Holds only the user id, readable through its getter.
 */
package com.calsalio.h5.sdk.bean;

/**
 * The signed-in user as the plug services need it.
 */
public class H5UserBean {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
