/*
 * Read-only holder with getters only; the start time stays a string, so callers must parse it
 * themselves, in UTC.
 */
package com.calsalio.mattressdevs.model;

import java.io.Serializable;

/**
 * The last raw sleep state the server has for a device: the state code and when it began
 * ("yyyy-MM-dd HH:mm:ss", UTC).
 */
public class SleepStatus implements Serializable {
    private int status;
    private String startTime;

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }
}
