/*
 * One command for a Bluetooth device, with the data kept untyped.
 */
package com.calsalio.device.sdk.bean;

/**
 * One command for a Bluetooth device: its command word and its data (bytes, or text for the
 * screen's converter).
 */
public class DevBleData {
    private final int cmd;
    private final Object data;

    public DevBleData(int cmd, Object data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public Object getData() {
        return data;
    }
}
