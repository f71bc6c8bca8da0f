/*
 * Filled only by JSON mapping on the field names a, m and i, so renaming a field breaks reading.
 * There are no setters.
 */
package com.calsalio.bind.logic.sdk.qr.bean;

import java.io.Serializable;

/** The JSON a device's QR code carries in its "param": product id (a), MAC (m) and IMEI (i). */
public class QrCodeBean implements Serializable {
    private int a;
    private String m;
    private String i;

    public int getProductId() { return a; }
    public String getMac() { return m; }
    public String getImei() { return i; }
}
