/*
 * Mutable frame used for both directions. Receivers set data and the address, then parse; senders
 * set the header and body, pack, and send data. The derived getters read through deviceInfo and
 * fall back to 0 or null before a header exists, so toString also works on an unparsed frame.
 */
package com.calsalio.udp.wifi.model;

import com.calsalio.udp.wifi.utils.ByteUtils;

/**
 * One device frame: its bytes (data), its header (deviceInfo) and body, and the address it goes
 * to or came from. PacketUtils.pack makes data from the rest; PacketUtils.parse the reverse.
 */
public class PacketModel {
    private byte[] data;
    private byte[] body;
    private byte packetStart;
    private UdpDeviceDataBean deviceInfo;
    private String ip;
    private int port;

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

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public UdpDeviceDataBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UdpDeviceDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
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

    public short getCommand() {
        return deviceInfo == null ? 0 : deviceInfo.getCommandType();
    }

    public String getMacAddr() {
        return deviceInfo == null ? null : deviceInfo.getDeviceMac();
    }

    public int getProtocolVersion() {
        // & 0xff reads the version byte as unsigned: (byte)0x81 gives 129, not -127.
        return deviceInfo == null ? 0 : deviceInfo.getProtocolVersion() & 0xff;
    }

    @Override
    public String toString() {
        // The command is masked to 16 bits for the hex text, so CMD_CONFIG_ACK, stored as -32767,
        // prints as 8001.
        return "PacketModel{" + ip + ":" + port + " cmd=" + String.format("%04X", getCommand() & 0xffff)
                + " mac=" + getMacAddr() + " data=" + ByteUtils.toHexString(data) + "}";
    }
}
