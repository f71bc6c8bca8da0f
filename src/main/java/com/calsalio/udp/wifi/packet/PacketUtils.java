/*
 * Converts between a PacketModel's raw frame bytes and its header bean plus body, filling in the
 * model it is given. pack writes the bean's fields big-endian in header order, then the body, then
 * a one-byte additive checksum. parse rejects short frames, unknown start bytes, a wrong declared
 * length and a bad checksum, in that order. It then reads the same fields back into a new bean
 * that also takes the packet's IP and port.
 */
package com.calsalio.udp.wifi.packet;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.nio.ByteBuffer;

/**
 * The device frame on the local network (big-endian):
 * start byte (0x5A, or 0xF2 for the open protocol) | frame length (2) | protocol version (1) |
 * device type (2) | device subtype (1) | MAC (6, zeros for none) | command (2) |
 * frame serial number (2) | customer id (4) | body | checksum (1: sum of the bytes between the
 * start byte and the checksum).
 */
public class PacketUtils {
    public static final byte PROTOCOL_5A_START = 0x5A;
    /**
     * 1 start + 2 length + 1 version + 2 type + 1 subtype + 6 MAC + 2 command + 2 serial + 4
     * customer id = 21. With the checksum, the smallest frame is 22 bytes.
     */
    static final int HEADER_LENGTH = 21;

    /** Makes the packet's data from its header (deviceInfo) and body. */
    public static void pack(PacketModel packet) {
        UdpDeviceDataBean info = packet.getDeviceInfo();
        byte[] body = packet.getBody() == null ? new byte[0] : packet.getBody();
        // The whole frame: header, body and checksum. For example, a 3-byte body gives 21 + 3 + 1
        // = 25.
        ByteBuffer buf = ByteBuffer.allocate(HEADER_LENGTH + body.length + 1);
        buf.put(info.getPacketStart());
        // The length counts every byte, including the start byte and the checksum. It is stored as
        // a signed short, which is why parse masks it with 0xffff.
        buf.putShort((short) buf.capacity());
        buf.put(info.getProtocolVersion());
        buf.putShort((short) info.getDeviceType());
        buf.put((byte) info.getDeviceSubType());
        buf.put(macBytes(info.getDeviceMac()));
        buf.putShort(info.getCommandType());
        buf.putShort((short) info.getFrameSN());
        buf.putInt(info.getCustomerId());
        buf.put(body);
        // The checksum slot is still zero here, and checksum skips the first and last index, so
        // the slot does not feed into its own value.
        byte[] data = buf.array();
        data[data.length - 1] = checksum(data);
        packet.setPacketStart(info.getPacketStart());
        packet.setData(data);
    }

    /** Reads the packet's data into its header (with the packet's address) and body. */
    public static void parse(PacketModel packet) throws PacketParseException {
        byte[] data = packet.getData();
        // Checked before any read, so the header gets cannot underflow on a truncated datagram.
        if (data == null || data.length < HEADER_LENGTH + 1) {
            throw new PacketParseException("frame too short: " + (data == null ? 0 : data.length));
        }
        if (data[0] != PROTOCOL_5A_START && data[0] != UdpDeviceDataBean.OPEN_PROTOCOL_START) {
            throw new PacketParseException("unknown start byte " + (data[0] & 0xff));
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(buf.get());
        // Read as unsigned, so a length above 32767 compares correctly with data.length instead of
        // turning negative.
        int length = buf.getShort() & 0xffff;
        if (length != data.length) {
            throw new PacketParseException("frame length " + length + " but " + data.length + " bytes");
        }
        if (checksum(data) != data[data.length - 1]) {
            throw new PacketParseException("bad checksum");
        }
        info.setProtocolVersion(buf.get());
        info.setDeviceType(buf.getShort() & 0xffff);
        info.setDeviceSubType(buf.get() & 0xff);
        byte[] mac = new byte[6];
        buf.get(mac);
        // An all-zero MAC comes back as null, matching pack's zero fill when the MAC is missing.
        info.setDeviceMac(macText(mac));
        info.setCommandType(buf.getShort());
        info.setFrameSN(buf.getShort() & 0xffff);
        info.setCustomerId(buf.getInt());
        info.setIp(packet.getIp());
        info.setPort(packet.getPort());
        // The body is what lies between the 21-byte header and the checksum. The checks above make
        // this zero or more bytes.
        byte[] body = new byte[length - HEADER_LENGTH - 1];
        buf.get(body);
        packet.setPacketStart(info.getPacketStart());
        packet.setDeviceInfo(info);
        packet.setBody(body);
    }

    /**
     * Sums bytes 1 to length-2 as unsigned values and keeps the low 8 bits. For example, 0x01 +
     * 0xFF + 0x02 = 258, which is stored as 0x02.
     */
    private static byte checksum(byte[] data) {
        int sum = 0;
        for (int i = 1; i < data.length - 1; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }

    /**
     * Colons and dashes are stripped, missing pairs stay zero and extra pairs are ignored, so
     * "AA:BB" gives AA BB 00 00 00 00. A non-hex pair makes parseInt throw NumberFormatException.
     */
    private static byte[] macBytes(String mac) {
        byte[] out = new byte[6];
        if (mac != null) {
            String hex = mac.replace(":", "").replace("-", "");
            for (int i = 0; i < 6 && 2 * i + 1 < hex.length(); i++) {
                out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        }
        return out;
    }

    /**
     * Twelve upper-case hex digits with no separators, or null when all six bytes are zero.
     */
    private static String macText(byte[] mac) {
        for (byte b : mac) {
            if (b != 0) {
                StringBuilder sb = new StringBuilder();
                for (byte m : mac) {
                    sb.append(String.format("%02X", m & 0xff));
                }
                return sb.toString();
            }
        }
        return null;
    }
}
