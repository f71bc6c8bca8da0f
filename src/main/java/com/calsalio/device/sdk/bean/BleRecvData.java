/*
 * One frame received from a Bluetooth device, with its hex form alongside.
 */
package com.calsalio.device.sdk.bean;

/**
 * One frame a Bluetooth device sent: its command word, its data and the data as hex text.
 */
public class BleRecvData {
    public final int cmd;
    public final byte[] data;
    public final String hex;

    public BleRecvData(int cmd, byte[] data, String hex) {
        this.cmd = cmd;
        this.data = data;
        this.hex = hex;
    }
}
