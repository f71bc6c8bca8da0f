/*
 * DeviceProductBean starts at NORMAL; the QR path reader sets QRCODE and startScanWithBle sets
 * BLE.
 */
package com.calsalio.bind.logic.constant;

/** How a bind was started: from the product list, from a scanned QR code, or by a BLE scan. */
public enum BindMode {
    NORMAL, QRCODE, BLE
}
