/*
 * An immutable pair built only through its constructor; the value stays a string, so a chart must
 * parse it before plotting.
 */
package com.calsalio.rainbow.mode;

/**
 * One point of a sleep chart: its time or date (key) and its value, both as the server sends them.
 */
public class SleepChartModel {
    private String key;
    private String value;

    public SleepChartModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
