/*
 * Reports a device going online or offline; MqttManager maps types 5 and 7.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.callback.ResultCallback;

public interface StatusChangeCallback extends ResultCallback {
    void onStatusChanged(String deviceId, boolean isOnline);
}
