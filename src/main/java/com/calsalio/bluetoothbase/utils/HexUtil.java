/*
 * Turns byte arrays into uppercase hex text for log lines.
 */
package com.calsalio.bluetoothbase.utils;

/** Bytes as hex text, for logs. */
public class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            // Null logs as empty text rather than failing.
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask after the shift stops a negative byte from sign-extending, so (byte) 0xA0
            // prints as "A0".
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
