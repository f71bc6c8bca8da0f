/*
 * Plain mutable header carried by PacketModel. PacketUtils.parse fills it from received bytes,
 * while SmartLinkManager fills it by hand before pack. The setters check nothing, so every range
 * comes from whoever fills it.
 */
package com.calsalio.udp.wifi.model;

/**
 * The header of a device frame: protocol, device type and subtype, MAC, command, serial number
 * and customer, with the address the frame came from.
 */
public class UdpDeviceDataBean {
    /** Start byte of the open protocol; the older protocol starts with 0x5A. */
    public static final byte OPEN_PROTOCOL_START = (byte) 0xF2;

    /**
     * Compared with OPEN_PROTOCOL_START by isOpenProtocol; any other value counts as not open.
     */
    private byte packetStart;
    /**
     * A signed byte; PacketModel.getProtocolVersion masks it to 0–255.
     */
    private byte protocolVersion;
    private int deviceType;
    private int deviceSubType;
    private String deviceMac;
    /**
     * A signed short, so values from 0x8000 up read as negative. Compare it with short constants
     * such as (short) 0x8001, not with int literals.
     */
    private short commandType;
    /**
     * SmartLinkManager.reply copies it unchanged into its answers.
     */
    private int frameSN;
    private int customerId;
    private String ip;
    private int port;

    /**
     * An exact byte match: a frame starting with the older 0x5A returns false.
     */
    public boolean isOpenProtocol() {
        return packetStart == OPEN_PROTOCOL_START;
    }

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    /** Upper-case hex of the six MAC bytes; null when the frame carries none. */
    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public short getCommandType() {
        return commandType;
    }

    public void setCommandType(short commandType) {
        this.commandType = commandType;
    }

    public int getFrameSN() {
        return frameSN;
    }

    public void setFrameSN(int frameSN) {
        this.frameSN = frameSN;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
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
