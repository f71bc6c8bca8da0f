/*
 * Has setters only. The level uses Logc.LogLevel.
 */
package com.calsalio.log;

/**
 * One structured log entry, written as JSON; its time is when it was obtained.
 */
public class LogBean {
    /**
     * Set when the object is created, so an entry built early and filled later still carries that
     * earlier moment.
     */
    private long time = System.currentTimeMillis();
    private String type;
    private Logc.LogLevel level;
    private String message;
    private String detail;

    public void setType(String type) {
        this.type = type;
    }

    public void setLevel(Logc.LogLevel level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
