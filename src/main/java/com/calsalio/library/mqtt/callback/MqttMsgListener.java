package com.calsalio.library.mqtt.callback;

import com.calsalio.mqtt.sdk.bean.MqttMsgData;

/**
 * Receives one MqttMsgData carrying topic, code, data and error fields.
 */
public interface MqttMsgListener {
    public void onMqttMsg(MqttMsgData msgData);
}
