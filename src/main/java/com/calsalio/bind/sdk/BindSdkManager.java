/*
 * init creates BindManager's instance once per process. The flag and the synchronized methods make
 * repeated or concurrent init calls do nothing more.
 */
package com.calsalio.bind.sdk;

import com.calsalio.bind.logic.api.bind.BindManager;

/** Starts the bind SDK once: BindManager and its module registrations. */
public class BindSdkManager {
    private static BindSdkManager instance;
    private boolean initialized;

    public static synchronized BindSdkManager getInstance() {
        if (instance == null) {
            instance = new BindSdkManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (!initialized) {
            BindManager.getInstance();
            initialized = true;
        }
    }
}
