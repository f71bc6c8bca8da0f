/*
 * Process-wide, lazily created singleton holding one volatile flag.
 */
package com.calsalio.h5.sdk.biz;

/**
 * Whether the common package is being checked against the cloud, so that one check runs at a
 * time.
 */
public class H5ComStateManager {
    private static H5ComStateManager instance;
    /**
     * Volatile, so a value set on one thread is read by the others; it starts false.
     */
    private volatile boolean checkingCommon;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized H5ComStateManager getInstance() {
        if (instance == null) {
            instance = new H5ComStateManager();
        }
        return instance;
    }

    public boolean isCheckingCommon() {
        return checkingCommon;
    }

    public void setCheckingCommon(boolean checkingCommon) {
        this.checkingCommon = checkingCommon;
    }
}
