/*
 * Immutable holder of one received datagram. The array is stored as passed, not copied; UdpClient
 * passes its own trimmed copy.
 */
package com.calsalio.udp.wifi.model;

/**
 * One datagram as read: its bytes and the sender's address.
 */
public class PacketBuffer {
    private final byte[] data;
    private final String ip;
    private final int port;

    public PacketBuffer(byte[] data, String ip, int port) {
        this.data = data;
        this.ip = ip;
        this.port = port;
    }

    public byte[] getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * Returns zero when data is null, rather than throwing.
     */
    public int getLength() {
        return data == null ? 0 : data.length;
    }
}
