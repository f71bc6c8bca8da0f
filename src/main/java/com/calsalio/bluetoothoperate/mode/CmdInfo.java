/*
 * Mutable holder whose setters return this for chaining; subclasses override the setters to keep
 * their own type in a chain.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

/**
 * One command to a device: its word, the device's MAC, what is sent (data, or the assembled frame
 * once sent), what came back, the callback and how long to wait for the answer (0: the default).
 */
public class CmdInfo implements Cloneable {
    private int cmd;
    private String mac;
    /**
     * Before sending, the frame data as a byte[]; on the device's internal wire copy, the
     * assembled frame.
     */
    private Object sendParameter;
    /**
     * On a request, an IHetHistoryListener makes the open-platform device gather a multi-frame
     * answer; on a parsed frame, the whole frame bytes.
     */
    private Object receivePacket;
    /**
     * Raw IBleCallback: for answers the success value is the parsed frame, so the callback must
     * accept that type.
     */
    private IBleCallback bleTaskCallback;
    /**
     * Milliseconds; 0 or less means the device default.
     */
    private int limitTime;

    public int getCmd() {
        return cmd;
    }

    public CmdInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public CmdInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public Object getSendParameter() {
        return sendParameter;
    }

    public CmdInfo setSendParameter(Object sendParameter) {
        this.sendParameter = sendParameter;
        return this;
    }

    public Object getReceivePacket() {
        return receivePacket;
    }

    public CmdInfo setReceivePacket(Object receivePacket) {
        this.receivePacket = receivePacket;
        return this;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public CmdInfo setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
        return this;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public CmdInfo setLimitTime(int limitTime) {
        this.limitTime = limitTime;
        return this;
    }

    @Override
    public CmdInfo clone() {
        // Shallow copy: the callback, the receive packet and any arrays are shared with the
        // original. Cloneable is implemented, so the catch cannot run.
        try {
            return (CmdInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
