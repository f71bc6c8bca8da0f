/*
 * CmdInfo that knows frames: setFrame splits a received frame, and the overridden setters only
 * narrow the return type, so chains such as setCmd(...).setFrame(...) compile.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

import java.util.Arrays;

/**
 * A command of the open-platform protocol. A frame the device sent comes back as one of these:
 * the whole frame as the receive packet, its six header bytes and its data ({@link #getRawData()}).
 */
public class HetOpenPlatformCmdInfo extends CmdInfo {
    private byte[] header;
    private byte[] rawData;

    public HetOpenPlatformCmdInfo() {
    }

    public HetOpenPlatformCmdInfo(IBleCallback callback) {
        setBleTaskCallback(callback);
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /** Sets the received frame and, from it, the header and data. */
    public HetOpenPlatformCmdInfo setFrame(byte[] frame, int headerLength) {
        setReceivePacket(frame);
        header = Arrays.copyOf(frame, headerLength);
        rawData = Arrays.copyOfRange(frame, headerLength, frame.length - 1);
        return this;
    }

    /**
     * Narrows the return type only; the stored value is the same as in CmdInfo.
     */
    @Override
    public HetOpenPlatformCmdInfo setCmd(int cmd) {
        super.setCmd(cmd);
        return this;
    }

    @Override
    public HetOpenPlatformCmdInfo setMac(String mac) {
        super.setMac(mac);
        return this;
    }

    @Override
    public HetOpenPlatformCmdInfo setSendParameter(Object sendParameter) {
        super.setSendParameter(sendParameter);
        return this;
    }

    @Override
    public HetOpenPlatformCmdInfo setReceivePacket(Object receivePacket) {
        super.setReceivePacket(receivePacket);
        return this;
    }

    @Override
    public HetOpenPlatformCmdInfo clone() {
        return (HetOpenPlatformCmdInfo) super.clone();
    }
}
