package com.calsalio.library.mqtt.bean;

public class MqttMsgData2 {


    private String name;
    /**
     * topic
     */
    private String topic;

    /**
     * Stays 0 unless setCode is called.
     */
    private int code = 0;

    private String jsonData;

    /**
     * errId and errMsg start as empty strings, so they are null only if set to null.
     */
    private String errId = "";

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
