/*
 * Routes device messages arriving over an MQTT connection to per-device callbacks and to general
 * listeners. A lazily created singleton gets its connection from an MqttProxy registered with
 * LifeCycleManager. Each subscribe or unsubscribe call records or drops a callback under a device
 * ID and asks the proxy to subscribe or unsubscribe the message types that callback handles. When
 * notifyListeners receives a message, dispatchMessage parses its JSON, finds the callback for the
 * embedded device ID and calls the method matching the payload type; then every registered
 * MqDataListener gets the raw message. init and destroy pass straight through to the proxy.
 */
package com.calsalio.library.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.library.mqtt.callback.MqDataListener;
import com.calsalio.library.mqtt.callback.ResultCallback;
import com.calsalio.library.mqtt.callback.device.ActionCallback;
import com.calsalio.library.mqtt.callback.device.ObjectCallback;
import com.calsalio.library.mqtt.callback.device.PayloadCallback;
import com.calsalio.library.mqtt.callback.device.StatusChangeCallback;
import com.calsalio.library.mqtt.bean.HeTMqData;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.library.mqtt.bean.MqPayload;
import com.calsalio.sdk.LifeCycleManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {

    /**
     * Pseudo device ID under which subscribeAllDevices stores its callback; dispatchMessage falls
     * back to that callback when a message's device has none of its own.
     */
    public static final String ALL_DEV_STATUS = "all_dev_status";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static MqttManager instance;


    /**
     * Static and shared by the single instance; it is read and changed only inside this class's
     * synchronized methods.
     */
    private static Set<MqDataListener> listeners = new HashSet<>();

    /**
     * 以订阅设备ID为Key
     */
    private Map<String, ResultCallback> callbacks = new HashMap<>();


    private MqttManager() {

    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from building two instances.
     */
    public static MqttManager getInstance() {
        if (instance == null) {
            synchronized (MqttManager.class) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks the proxy up on every call and throws IllegalArgumentException with a setup hint when
     * none is registered, so every public method that reaches the proxy fails this way until
     * registration.
     */
    private MqttProxy getProxy() {
        MqttProxy connector = LifeCycleManager.getProxy(MqttProxy.class);
        if (connector == null) {
            throw new IllegalArgumentException("please call LifeCycleManager.register(<your MqttProxy class>)" +
                    " in your Application's onCreate Method");
        }

        return connector;
    }

    public void init(Context context) {
        getProxy().init(context);
    }

    public void destroy() {
        getProxy().destroy();
    }

    /**
     * 订阅所有设备的状态更新
     */
    public void subscribeAllDevices(StatusChangeCallback callback) {
        subscribeDeviceStatus(ALL_DEV_STATUS, callback);
    }

    /**
     * 订阅某个设备的状态更新
     */
    public void subscribeDeviceStatus(String deviceId, StatusChangeCallback callback) {
        // The type list "5,7" covers the status-online and status-offline payload types handled in
        // dispatchMessage; the other subscribe methods pass the types their own callback interface
        // handles.
        registerCallback("5,7", deviceId, callback);
    }

    public void subscribeDeviceAction(String deviceId, ActionCallback callback) {
        registerCallback("2,3,4", deviceId, callback);

    }

    public void subscribeDeviceData(String deviceId, PayloadCallback callback) {
        registerCallback("1", deviceId, callback);
    }

    public void subscribeDeviceObject(String deviceId, ObjectCallback callback) {
        registerCallback("6", deviceId, callback);
    }


    /**
     * 取消设备状态更新订阅
     */
    public void unsubscribeDeviceStatus(String deviceId, StatusChangeCallback callback) {
        unregisterCallback("5,7", deviceId, callback);
    }

    public void unsubscribeDeviceAction(String deviceId, ActionCallback callback) {
        unregisterCallback("2,3,4", deviceId, callback);

    }

    public void unsubscribeDeviceData(String deviceId, PayloadCallback callback) {
        unregisterCallback("1", deviceId, callback);
    }

    public void unsubscribeDeviceObject(String deviceId, ObjectCallback callback) {
        unregisterCallback("6", deviceId, callback);
    }


    /**
     * Keeps at most one callback per device ID: if the ID already has one of any kind, the call is
     * ignored and the proxy is not asked to subscribe. A null callback is ignored too. Flag "0"
     * means subscribe in the MqttProxy contract. Example: subscribeDeviceStatus("d1", a) followed
     * by subscribeDeviceData("d1", b) stores only a and subscribes only types 5 and 7.
     */
    private void registerCallback(String type, String deviceId, ResultCallback callback) {
        if (!callbacks.containsKey(deviceId) && callback != null) {
            callbacks.put(deviceId, callback);
            getProxy().subscribe("0", type, callback);
        }
    }

    /**
     * Flag "1" means unsubscribe in the MqttProxy contract. The map entry is removed by device ID
     * alone, whatever kind of callback was stored there.
     */
    private void unregisterCallback(String type, String deviceId, ResultCallback callback) {
        getProxy().subscribe("1", type, callback);
        if (callbacks.containsKey(deviceId)) {
            callbacks.remove(deviceId);
            getProxy().subscribe("1", type, callback);
        }
    }

    /**
     * A null message or empty message text is dropped without any callback or error.
     */
    private void dispatchMessage(MqData data) {
        if (data != null) {
            String json = data.getMessage();
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A malformed field, such as a non-object data value or a non-numeric type,
                    // throws JSONException and ends dispatch for this message; the catch below
                    // only prints the stack trace.
                    JSONObject jsonObject = new JSONObject(json);
                    HeTMqData<JSONObject> heTMqData = new HeTMqData<>();

                    heTMqData.setJson(json);
                    if (jsonObject.has("type")) {
                        heTMqData.setType(jsonObject.getInt("type"));
                    }
                    if (jsonObject.has("timestamp")) {
                        heTMqData.setTimestamp(jsonObject.getLong("timestamp"));
                    }
                    // Routing uses only this nested data object, which carries its own type,
                    // deviceId and a further data object.
                    if (jsonObject.has("data")) {
                        JSONObject data2 = jsonObject.getJSONObject("data");

                        heTMqData.setData(data2);

                        MqPayload<JSONObject> mqPayload = new MqPayload<>();

                        // The innermost data object becomes both the payload's data and its JSON
                        // text; when it is absent, json stays null and ActionCallback methods
                        // receive null.
                        if (data2.has("data")) {
                            JSONObject jdata = data2.getJSONObject("data");
                            mqPayload.setData(jdata);
                            mqPayload.setJson(jdata.toString());
                        }

                        // With no nested type, the payload type stays 0, which matches no case in
                        // the switch below.
                        if (data2.has("type")) {
                            mqPayload.setType(data2.getInt("type"));
                        }

                        if (data2.has("deviceId")) {
                            mqPayload.setDeviceId(data2.getString("deviceId"));
                        }

                        String deviceId = mqPayload.getDeviceId();
                        // A message with no device ID reaches no device callback; only the
                        // listeners in notifyListeners see it.
                        if (!TextUtils.isEmpty(deviceId)) {
                            ResultCallback callback = callbacks.get(deviceId);
                            if (callback != null) {
                                // 1数据 2告警 3上线 4下线 5状态在线 6对象数据 7状态离线
                                switch (mqPayload.getType()) {
                                    // Example: {"data":{"type":3,"deviceId":"d1","data":{...}}}
                                    // with an ActionCallback stored under d1 calls onOnline with
                                    // the inner data's JSON text; if d1 holds a different kind of
                                    // callback, nothing is called.
                                    case 1:
                                        if (callback instanceof PayloadCallback) {
                                            ((PayloadCallback) callback).onPayload(mqPayload);
                                        }
                                        break;
                                    case 2:
                                        if (callback instanceof ActionCallback) {
                                            ((ActionCallback) callback).onAlarm(mqPayload.getJson());
                                        }
                                        break;
                                    case 3:
                                        if (callback instanceof ActionCallback) {
                                            ((ActionCallback) callback).onOnline(mqPayload.getJson());
                                        }
                                        break;
                                    case 4:
                                        if (callback instanceof ActionCallback) {
                                            ((ActionCallback) callback).onOffline(mqPayload.getJson());
                                        }
                                        break;
                                    case 5:
                                        if (callback instanceof StatusChangeCallback) {
                                            ((StatusChangeCallback) callback).onStatusChanged(mqPayload.getDeviceId(), true);
                                        }
                                        break;
                                    case 7:
                                        if (callback instanceof StatusChangeCallback) {
                                            ((StatusChangeCallback) callback).onStatusChanged(mqPayload.getDeviceId(), false);
                                        }
                                        break;
                                    case 6:
                                        if (callback instanceof ObjectCallback) {
                                            ((ObjectCallback) callback).onPayloadReceived(mqPayload);
                                        }
                                        break;
                                }
                            } else {
                                callback = callbacks.get(ALL_DEV_STATUS);
                                // Fallback for devices without their own callback: it reports
                                // online only when the type is 5 and offline for every other type,
                                // including data and alarm types.
                                if (callback != null && callback instanceof StatusChangeCallback) {
                                    ((StatusChangeCallback) callback).onStatusChanged(mqPayload.getDeviceId(), mqPayload.getType() == 5);
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null and already-present listeners are ignored.
     */
    public synchronized void addListener(MqDataListener dataListener) {
        if (dataListener != null && !listeners.contains(dataListener)) {
            listeners.add(dataListener);
        }
    }

    public synchronized void removeListener(MqDataListener dataListener) {
        if (listeners.contains(dataListener)) {
            listeners.remove(dataListener);
        }
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Device callbacks run first through dispatchMessage, then each listener receives the same raw
     * message. Both steps run under this instance's lock, so listener changes from other threads
     * wait until delivery ends.
     */
    public synchronized void notifyListeners(MqData data) {
        dispatchMessage(data);
        if (data != null && !listeners.isEmpty()) {

            for (MqDataListener listener : listeners) {
                listener.onMessage(data);
            }
        }
    }
}
