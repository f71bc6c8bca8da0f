/*
 * Carries one parsed device message: its numeric type, device ID, data object and that object's
 * JSON text. dispatchMessage fills it; when a field is absent, type stays 0 and the others stay
 * null.
 */
package com.calsalio.library.mqtt.bean;

public class MqPayload<T> {
    private int type;
    private T data;
    private String deviceId;
    private String json; //json string

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
