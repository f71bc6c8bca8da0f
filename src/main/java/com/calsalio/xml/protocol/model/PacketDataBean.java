/*
 * Plain holder for one outgoing command, filled through setters before encoding. It checks
 * nothing, so json and deviceMac stay null and the numeric fields stay 0 until set.
 */
package com.calsalio.xml.protocol.model;

/**
 * One command to pack: its JSON fields and the device it goes to.
 */
public class PacketDataBean {
    private String json;
    /**
     * A short and a byte, so the caller must narrow larger type ids before they fit here.
     */
    private short deviceType;
    private byte deviceSubType;
    private String deviceMac;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
