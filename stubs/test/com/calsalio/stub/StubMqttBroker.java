package com.calsalio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;

/**
 * Stands in for the MQTT broker (no broker runs here): delivers a device's message on its topic
 * (the device id) to the app's MQTT client side, HetMqttManager.messageArrived, as
 * {"code": 100 config | 101 run | 102 error | 110 online state, "data": ...}.
 */
public final class StubMqttBroker {
    private StubMqttBroker() {
    }

    /**
     * No broker runs: the message goes straight into messageArrived on the caller's thread,
     * subscribed or not.
     */
    public static void publish(String deviceId, int code, Object data) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.add("data", new Gson().toJsonTree(data));
        HetMqttManager.getInstances().messageArrived(deviceId, message.toString());
    }
}
