/*
 * Device callback for alarm, online and offline events, which MqttManager maps from payload types
 * 2, 3 and 4.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.callback.ResultCallback;

public interface ActionCallback extends ResultCallback {
    void onAlarm(String deviceId);

    void onOnline(String deviceId);

    void onOffline(String deviceId);
}
