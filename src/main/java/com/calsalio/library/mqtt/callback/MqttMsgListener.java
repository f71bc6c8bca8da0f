package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqttMsgData2;

/**
 * Receives one MqttMsgData2 carrying topic, code, data and error fields.
 */
public interface MqttMsgListener {
    public void onMqttMsg(MqttMsgData2 msgData);
}
