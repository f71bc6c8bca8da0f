/*
 * Plain mutable holder: every field has a getter and setter, and nothing checks the values.
 * HetMqttManager.messageArrived fills topic, code, jsonData and, when present, errMsg before
 * posting it; it never sets name.
 */
package com.calsalio.mqtt.sdk.bean;

/**
 * One device message as the control SDKs read it (topic, code 100 config / 101 run / 102 error /
 * 110 online state, JSON data, error id and text), and as MqttMsgListener receives it.
 */
public class MqttMsgData {


    private String name;
    /**
     * topic
     */
    private String topic;

    /**
     * Stays 0 unless setCode is called.
     */
    private int code = 0;

    /**
     * Holds the message's data member as text, or null when the payload had none.
     */
    private String jsonData;

    /**
     * errId and errMsg start as empty strings, so they are null only if set to null.
     */
    private String errId = "";

    /**
     * messageArrived also stores here the text it uses for a payload it could not read.
     */
    private String errMsg = "";


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getErrId() {
        return errId;
    }

    public void setErrId(String errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        // Prints the label MqttMsgData and leaves out name.
        return "MqttMsgData{" +
                "topic='" + topic + '\'' +
                ", code=" + code +
                ", jsonData='" + jsonData + '\'' +
                ", errId='" + errId + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
