/*
 * Decoded server answer. deliver reads only bind, to choose between onUserInfo and onLoginSuccess.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * Answer of /v1/user/third/query: whether the third-party id is already tied to a user, and which.
 */
public class QueryResult implements Serializable {
    private String userId;
    private boolean bind;

    public boolean isBind() { return bind; }
}
