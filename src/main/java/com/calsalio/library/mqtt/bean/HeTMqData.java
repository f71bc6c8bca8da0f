/*
 * Write-only holder filled field by field after parsing: the type and timestamp from the envelope,
 * data as T, and json keeping the original text.
 */
package com.calsalio.library.mqtt.bean;

/**
 * An MQTT message parsed from its JSON: outer type and timestamp, the "data" object, and the text.
 */
public class HeTMqData<T> {
    private int type;
    private long timestamp;
    private T data;
    private String json;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
