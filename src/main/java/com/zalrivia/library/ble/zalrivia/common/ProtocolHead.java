/*
 * Models a 24-byte command head and converts it to and from bytes. createHead fills a head for a
 * command with a fixed flag and versions plus the current time zone and time. toBytes appends the
 * fields in declaration order through ByteAccumulator, and fromBytes reads them back in that order
 * with DataInputStream. toRequestByteArray turns a head into a 25-byte request that ends in 0xF3.
 * The mac and protocolTime arrays have fixed sizes and belong to the head: setters copy into them
 * and getters expose them for in-place writes.
 */
package com.zalrivia.library.ble.zalrivia.common;

import com.zalrivia.library.ble.android.util.TimeZoneUtils;
import com.zalrivia.library.ble.zalrivia.util.ByteAccumulator;
import com.zalrivia.library.ble.zalrivia.util.TimeUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class ProtocolHead implements Serializable {

    private static final long serialVersionUID = -228450643464310106L;
    /**
     * The initializer does not set this, so it stays 0 until setStartFlag or fromBytes runs;
     * createHead sets it to 0xF2.
     */
    private byte startFlag;           // 标识符

    private short terminalVersion;    // user datatype version
    private short protocolVersion;    // protocol version
    private byte encryptType;         // encrypt algorithm
    private short command;            // command key
    private byte[] mac;               // device mac id
    private byte timeZone;
    private byte[] protocolTime; // 协议所发时间
    private short bodyLength;         // length of body array

    {
        // Allocates the fixed 6-byte mac and 7-byte time buffers that the setters, fromBytes and
        // clone write into. timeZone and startFlag keep Java's default of 0.
        terminalVersion = 0;
        protocolVersion = 0;
        encryptType = 0;
        command = 0;
        mac = new byte[6];
        protocolTime = new byte[7];
        bodyLength = 0;
    }

    /**
     * The field widths in wire order: 1+2+2+1+2+6+1+7+2 = 24 bytes.
     */
    public static int getLength() {
        return 1 + 2 + 2 + 1 + 2 + 6 + 1 + 7 + 2;
    }

    public byte getStartFlag() {
        return startFlag;
    }

    public void setStartFlag(byte startFlag) {
        this.startFlag = startFlag;
    }

    public short getTerminalVersion() {
        return terminalVersion;
    }

    public ProtocolHead setTerminalVersion(short terminalVersion) {
        this.terminalVersion = terminalVersion;
        return this;
    }

    public short getProtocolVersion() {
        return protocolVersion;
    }

    public ProtocolHead setProtocolVersion(short protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public byte getEncryptType() {
        return encryptType;
    }

    public ProtocolHead setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public short getCommand() {
        return command;
    }

    public ProtocolHead setCommand(short command) {
        this.command = command;
        return this;
    }

    /**
     * Returns the internal array itself, so writes through it change this head; fromBytes and
     * clone rely on that.
     */
    public byte[] getMac() {
        return mac;
    }

    /**
     * Copies at most 6 bytes into the existing array. A 4-byte input changes only mac[0..3] and
     * leaves the rest as they were, a longer input is cut off, and null throws
     * NullPointerException.
     */
    public ProtocolHead setMac(byte[] mac) {
        for (int i = 0; i < this.mac.length; i++) {
            if (mac.length >= i + 1)
                this.mac[i] = mac[i];
        }

        return this;
    }

    public byte getTimeZone() {
        return timeZone;
    }

    public ProtocolHead setTimeZone(byte timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public byte[] getProtocolTime() {
        return protocolTime;
    }

    /**
     * Same rule as setMac, applied to the 7-byte time buffer.
     */
    public ProtocolHead setProtocolTime(byte[] protocolTime) {
        for (int i = 0; i < this.protocolTime.length; i++) {
            if (protocolTime.length >= i + 1)
                this.protocolTime[i] = protocolTime[i];
        }

        return this;
    }

    public short getBodyLength() {
        return bodyLength;
    }

    public ProtocolHead setBodyLength(short bodyLength) {
        this.bodyLength = bodyLength;
        return this;
    }

    /**
     * The field order here must stay in step with fromBytes and getLength.
     */
    public byte[] toBytes() {
        ByteAccumulator accumulator = new ByteAccumulator();
        accumulator.append(startFlag);
        accumulator.append(terminalVersion);
        accumulator.append(protocolVersion);
        accumulator.append(encryptType);
        accumulator.append(command);
        accumulator.append(mac);
        accumulator.append(timeZone);
        accumulator.append(protocolTime);
        accumulator.append(bodyLength);

        byte[] result = accumulator.toByteArray();
        accumulator.clear();

        return result;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serializes the fields by reflection, so the arrays
        // print as JSON number lists.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public ProtocolHead clone() {
        ProtocolHead newHead = new ProtocolHead();
        newHead.setStartFlag(this.getStartFlag());
        newHead.setTerminalVersion(this.getTerminalVersion());
        newHead.setProtocolVersion(this.getProtocolVersion());
        newHead.setEncryptType(this.getEncryptType());
        newHead.setCommand(this.getCommand());
        System.arraycopy(this.getMac(), 0, newHead.getMac(), 0, this.getMac().length);
        newHead.setTimeZone(this.getTimeZone());
        System.arraycopy(this.getProtocolTime(), 0, newHead.getProtocolTime(), 0, this.getProtocolTime().length);
        newHead.setBodyLength(this.getBodyLength());

        return newHead;
    }

    /**
     * Both overloads leave encryptType 0 and mac all zero, and take the time zone and time from
     * TimeZoneUtils and TimeUtils at the moment of the call. The int command is narrowed to a
     * short.
     */
    public static ProtocolHead createHead(int command) {
        ProtocolHead protocolHead = new ProtocolHead();
        protocolHead.setStartFlag((byte) 0xF2);
        protocolHead.setTerminalVersion((short) 0x0001)
                .setProtocolVersion((short) 0x0001)
                .setCommand((short) command)
                .setTimeZone(TimeZoneUtils.getTimeZone())
                .setProtocolTime(TimeUtils.getCurrentTimeBytes())
                .setBodyLength((short) 0);

        return protocolHead;
    }

    /**
     * Same as createHead(int), but uses the caller's terminal version instead of 1.
     */
    public static ProtocolHead createHead(int command, short terminalVersion) {
        ProtocolHead protocolHead = new ProtocolHead();
        protocolHead.setStartFlag((byte) 0xF2);
        protocolHead.setTerminalVersion(terminalVersion)
                .setProtocolVersion((short) 0x0001)
                .setCommand((short) command)
                .setTimeZone(TimeZoneUtils.getTimeZone())
                .setProtocolTime(TimeUtils.getCurrentTimeBytes())
                .setBodyLength((short) 0);

        return protocolHead;
    }

    public static ProtocolHead fromBytes(byte[] bytes) {
        ProtocolHead protocolHead = null;

        // Returns null for null input or anything shorter than 24 bytes. Bytes past the head are
        // ignored because the stream is limited to getLength().
        if (bytes != null && bytes.length >= getLength()) {
            protocolHead = new ProtocolHead();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes, 0, getLength());
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

            try {
                protocolHead.setStartFlag(dataInputStream.readByte());
                protocolHead.setTerminalVersion(dataInputStream.readShort());
                protocolHead.setProtocolVersion(dataInputStream.readShort());
                protocolHead.setEncryptType(dataInputStream.readByte());
                protocolHead.setCommand(dataInputStream.readShort());
                // Reads straight into the head's own arrays; the length check above guarantees
                // both reads are completely filled.
                dataInputStream.read(protocolHead.getMac());
                protocolHead.setTimeZone(dataInputStream.readByte());
                dataInputStream.read(protocolHead.getProtocolTime());
                protocolHead.setBodyLength(dataInputStream.readShort());
            } catch (IOException e) {
                // On an IOException the partly filled head is still returned, not null.
                e.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return protocolHead;
    }

    public static byte[] toRequestByteArray(ProtocolHead requestHead) {
        if (requestHead == null) {
            return null;
        }

        // One byte longer than the head: copies the first 24 bytes of toBytes and puts 0xF3 in the
        // last slot.
        byte[] resHead = new byte[getLength() + 1];
        byte[] tempHead = requestHead.toBytes();
        System.arraycopy(tempHead, 0, resHead, 0, resHead.length - 1);
        resHead[resHead.length - 1] = (byte) 0xF3;
        return resHead;
    }

}
