/*
 * Device callback that MqttManager calls with the parsed payload for type 1.
 */
package com.calsalio.library.mqtt.callback.device;

import com.calsalio.library.mqtt.callback.ResultCallback;
import com.calsalio.library.mqtt.bean.MqPayload;

public interface PayloadCallback extends ResultCallback {
    void onPayload(MqPayload payload);
}
