package com.calsalio.bind.sdk.qrcode.bean;

import java.io.Serializable;

/**
 * What a scanned code was read as: command 0 a product (QR path), 1 a QrCodeBean (JSON param),
 * 2 a bar code, 3 a QrCodeBean a decoder read; with the code itself.
 */
public class HeTQrResultBean implements Serializable {
    private int command;
    private Object data;
    private String qrCode;

    public HeTQrResultBean() {
    }

    public HeTQrResultBean(int command, Object data) {
        this.command = command;
        this.data = data;
    }

    public int getCommand() { return command; }
    public void setCommand(int command) { this.command = command; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public String getQrCode() { return qrCode; }
    public void setQrCode(String qrCode) { this.qrCode = qrCode; }
}
