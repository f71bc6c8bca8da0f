/*
 * One shared holder of why the last bind failed. Each failure overwrites the previous reason.
 */
package com.calsalio.bind.logic.api.bind;

/**
 * Why the last bind failed, as the bind logic recorded it, for the failure screen to show.
 */
public class BindFailureInfo {
    private static final BindFailureInfo instance = new BindFailureInfo();
    /**
     * volatile so that a reason written on a bind thread is seen on the UI thread.
     */
    private volatile String reason;

    public static BindFailureInfo getInstance() {
        return instance;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
