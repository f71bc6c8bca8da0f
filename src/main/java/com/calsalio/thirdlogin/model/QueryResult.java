package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * Answer of /v1/user/third/query: whether the third-party id is already tied to a user, and which.
 */
public class QueryResult implements Serializable {
    private String userId;
    private boolean bind;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public boolean isBind() { return bind; }
    public void setBind(boolean bind) { this.bind = bind; }
}
