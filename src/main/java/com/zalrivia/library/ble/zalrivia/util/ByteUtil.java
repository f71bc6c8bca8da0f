/*
 * Splits shorts and ints into their two low bytes and joins two bytes back together. Each byte is
 * masked with 0xff so that signed bytes do not spread sign bits, e.g. bytes 0x12 and 0x34 join to
 * 0x1234.
 */
package com.zalrivia.library.ble.zalrivia.util;

/**
 * Little-endian helpers for the upgrade file: the first byte is the low byte.
 */
public class ByteUtil {
    public static short toShort(byte high, byte low) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * Does the same join as toShort but unsigned: bytes 0xFF and 0xFF give 65535 here and -1 from
     * toShort.
     */
    public static int toInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    public static byte firstByteOfShort(short value) {
        return (byte) (value & 0xff);
    }

    public static byte secondByteOfShort(short value) {
        return (byte) ((value >> 8) & 0xff);
    }

    public static byte firstByteOfInt(int value) {
        return (byte) (value & 0xff);
    }

    public static byte secondByteOfInt(int value) {
        return (byte) ((value >> 8) & 0xff);
    }
}
