/*
 * Adapts the library's MqttProxy calls to the HetMqttManager singleton. init connects, and destroy
 * disconnects, which also drops every subscription.
 */
package com.calsalio.mqtt.sdk;

import android.content.Context;

import com.calsalio.library.mqtt.MqttProxy;
import com.calsalio.library.mqtt.callback.ResultCallback;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;

/**
 * The MQTT module the app registers at start: the library's MqttProxy, carried out by
 * HetMqttManager.
 */
public class MqttSdkModule implements MqttProxy {
    @Override
    public void init(Context context) {
        HetMqttManager.getInstances().connect();
    }

    @Override
    public void subscribe(String flag, String queue_ids, ResultCallback callback) {
        // Only the flag "0" subscribes; any other value, null included, unsubscribes. Writing
        // "0".equals(flag) keeps a null flag from throwing.
        HetMqttManager.getInstances().subscribe("0".equals(flag), queue_ids, callback);
    }

    @Override
    public void destroy() {
        HetMqttManager.getInstances().disconnect();
    }
}
