/*
 * Holds the logging configuration as a plain serializable value: a debug switch and a session
 * interval, each read and written only through its getter and setter.
 */
package com.calsalio.library.log.bean;

import java.io.Serializable;

/**
 *
 * Log配置信息
 */

public class LogConfigBean implements Serializable {

    /**
     * 调试信息开关
     */
    private boolean debug;
    /**
     * 统计时间间隔
     */
    private int sessionSecond;

    /**
     * Leaves sessionSecond at 0 and debug false, the Java field defaults, until the setters run.
     */
    public LogConfigBean() {

    }

    /**
     * Sets both values at once, interval first and debug flag second.
     */
    public LogConfigBean(int second, boolean debug) {
        this.sessionSecond = second;
        this.debug = debug;
    }

    public int getSessionSecond() {
        return sessionSecond;
    }

    public void setSessionSecond(int sessionSecond) {
        this.sessionSecond = sessionSecond;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        return "LogConfigBean{" +
                "sessionSecond=" + sessionSecond +
                ", debug=" + debug +
                '}';
    }
}
