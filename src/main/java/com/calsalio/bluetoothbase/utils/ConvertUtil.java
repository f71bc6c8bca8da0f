/*
 * Converts between integers and big-endian byte arrays, as used for the length fields and numbers
 * in protocol frames.
 */
package com.calsalio.bluetoothbase.utils;

/** Big-endian ("high byte first") conversions between ints and byte arrays. */
public class ConvertUtil {

    /** Reads up to four bytes, high byte first, as an unsigned value: {0xA0, 0x42} gives 0xA042. */
    public static int bytesToIntHigh(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each byte is masked to 0..255 so a negative byte does not fill the high bits. An
            // empty array gives 0, and with more than four bytes only the last four remain.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The low {@code length} bytes of value, high byte first: (0x1234, 2) gives {0x12, 0x34}. */
    public static byte[] intToBytesHigh(int value, int length) {
        byte[] bytes = new byte[length];
        // Fills from the last byte backwards. With length above four, the extra leading bytes
        // repeat the sign: 0x00 for a non-negative value, 0xFF for a negative one.
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
