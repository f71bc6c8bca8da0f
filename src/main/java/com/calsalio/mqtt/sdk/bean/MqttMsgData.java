package com.calsalio.mqtt.sdk.bean;

import com.calsalio.library.mqtt.bean.MqttMsgData2;

/**
 * One device message as the control SDKs read it (topic, code 100 config / 101 run / 102 error /
 * 110 online state, JSON data, error id and text): the library's message bean under the name the
 * SDKs import.
 */
public class MqttMsgData extends MqttMsgData2 {
}
