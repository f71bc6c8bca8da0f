/*
 * Singleton whose two maps are guarded by the instance's own lock. One map goes from device id to
 * the types registered for it; the other from a subscribed types string to its callback. connect
 * and disconnect only flip a flag, and disconnect also forgets all subscriptions. messageArrived
 * looks up the device map under the lock and parses outside it. It always passes the raw payload
 * on to MqttManager, whether or not a device is registered.
 */
package com.calsalio.mqtt.sdk.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsalio.basic.base.RxManage;
import com.calsalio.library.mqtt.MqttManager;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.library.mqtt.callback.ResultCallback;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's MQTT side: which devices a screen listens to (registerDevice with the listener's
 * type), the message types subscribed through the library, and the way in for what the broker
 * delivers (messageArrived). A device message ({"code": 100|101|102|110, "data": ...} on the
 * device id's topic) goes to RxManage under deviceId + type for every type registered for that
 * device, and every message also goes to the library's MqttManager listeners.
 */
public class HetMqttManager {
    private static HetMqttManager instance;

    /**
     * A device's entry is removed along with its last type, so any key present always has a
     * non-empty set.
     */
    private final Map<String, Set<String>> devices = new HashMap<>();
    /**
     * Keyed by the types string exactly as passed, so the same types in another order make a
     * separate entry.
     */
    private final Map<String, ResultCallback> subscriptions = new HashMap<>();
    private boolean connected;

    /**
     * Built lazily under the class lock, so two threads can't create two instances.
     */
    public static synchronized HetMqttManager getInstances() {
        if (instance == null) {
            instance = new HetMqttManager();
        }
        return instance;
    }

    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
        subscriptions.clear();
    }

    /** The library's subscription of a list of message types: subscribe true adds, false drops. */
    public synchronized void subscribe(boolean subscribe, String types, ResultCallback callback) {
        if (subscribe) {
            // Subscribing the same string again replaces its callback. onSuccess is called at
            // once, while this object's lock is still held.
            subscriptions.put(types, callback);
            if (callback != null) {
                callback.onSuccess(types);
            }
        } else {
            // Unsubscribing does not call the stored callback.
            subscriptions.remove(types);
        }
    }

    public synchronized void registerDevice(String deviceId, String type) {
        Set<String> types = devices.get(deviceId);
        if (types == null) {
            types = new HashSet<>();
            devices.put(deviceId, types);
        }
        // A set ignores a type registered twice, so a single unRegisterDevice removes it.
        types.add(type);
    }

    public synchronized void unRegisterDevice(String deviceId, String type) {
        Set<String> types = devices.get(deviceId);
        if (types != null) {
            types.remove(type);
            if (types.isEmpty()) {
                devices.remove(deviceId);
            }
        }
    }

    /** What the broker delivers on a device's topic (its device id). */
    public void messageArrived(String topic, String payload) {
        // Keys are collected under the lock and the rest runs without it, so RxManage and the
        // library are called without holding this object.
        List<String> keys = new ArrayList<>();
        synchronized (this) {
            Set<String> types = devices.get(topic);
            if (types != null) {
                for (String type : types) {
                    // The key is the device id and type joined with no separator: device "ab" with
                    // type "1" gives "ab1".
                    keys.add(topic + type);
                }
            }
        }
        // Parsing is skipped when nothing is registered for this topic; the payload still reaches
        // MqttManager below.
        if (!keys.isEmpty()) {
            MqttMsgData msg = new MqttMsgData();
            msg.setTopic(topic);
            try {
                JsonObject json = JsonParser.parseString(payload).getAsJsonObject();
                // A missing code stays 0. A code that is not a number throws and lands in the
                // catch.
                msg.setCode(json.has("code") ? json.get("code").getAsInt() : 0);
                JsonElement data = json.get("data");
                // A string or number data member is taken as its text, without quotes. An object
                // or array keeps its JSON text.
                msg.setJsonData(data == null ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString());
                if (json.has("msg")) {
                    msg.setErrMsg(json.get("msg").getAsString());
                }
            } catch (RuntimeException e) {
                msg.setErrMsg("unreadable message: " + payload);
            }
            for (String key : keys) {
                // The same MqttMsgData object goes to every key, so a listener that changes it
                // changes it for the others too.
                RxManage.getInstance().post(key, msg);
            }
        }
        Logc.debug("mqtt", topic + " " + payload);
        MqttManager.getInstance().notifyListeners(new MqData(payload));
    }
}
