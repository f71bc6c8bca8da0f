/*
 * The message is set once in the constructor and only read after that.
 */
package com.calsalio.library.mqtt.bean;

/**
 * One raw MQTT message as received: its JSON text.
 */
public class MqData {
    private String message;

    public MqData(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
