/*
 * Holds one UDP exchange: a short command, raw data and body byte arrays, a length, the peer IP
 * and port, and the device MAC, type and subtype. Values are stored and returned as given, so the
 * byte arrays are shared with whoever set them. length is kept separately and is not tied to
 * either array.
 */
package com.calsalio.module.bean;

import java.util.Arrays;

public class UdpDataBean {

    /**
     * A short, matching the short command used by UdpApi and ResponseHandler.
     */
    private short command;

    private byte[] data;

    private byte[] body;

    private int length;

    private String ip;

    private int port;

    private String devMac;

    private int deviceType;

    private int devSubType;

    /**
     * Labels itself UdpSDKDataBean and prints both arrays element by element through
     * Arrays.toString, which prints null for an unset array.
     */
    @Override
    public String toString() {
        return "UdpSDKDataBean{" +
                "command=" + command +
                ", data=" + Arrays.toString(data) +
                ", body=" + Arrays.toString(body) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", devMac='" + devMac + '\'' +
                ", deviceType=" + deviceType +
                ", devSubType=" + devSubType +
                '}';
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this bean's data.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
