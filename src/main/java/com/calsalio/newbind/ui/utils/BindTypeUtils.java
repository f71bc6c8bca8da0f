/*
 * Maps the integer bind type to the three groupings the bind screens test. Each check is a fixed
 * comparison, and type 1 falls in none of them.
 */
package com.calsalio.newbind.ui.utils;

/**
 * What a product's bind type means for the bind screens. Types: 1 Wi-Fi, 2 Bluetooth, 4 GSM,
 * 6 Android, 8 ZigBee (through its gateway).
 */
public class BindTypeUtils {

    /** Bound on the server alone: the device has its own link (GSM, Android) or a gateway (ZigBee). */
    public static boolean isDirectBind(int bindType) {
        return bindType == 4 || bindType == 6 || bindType == 8;
    }

    /** Bound by the MAC or IMEI the user enters (GSM and Android devices). */
    public static boolean isMacImeiBindType(int bindType) {
        // Every type here is also a direct-bind type.
        return bindType == 4 || bindType == 6;
    }

    /** The device's QR code carries its MAC, so the code itself starts the bind (all but Wi-Fi). */
    public static boolean isQrBindType(int bindType) {
        return bindType == 2 || isDirectBind(bindType);
    }
}
