/*
 * Static byte helpers for the frame code: a process-wide serial counter, plus two hex renderings
 * of byte arrays, one compact and one spaced with a count for logs.
 */
package com.calsalio.udp.wifi.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Byte helpers of the device frames: hex text, and the frame serial numbers.
 */
public class ByteUtils {
    /**
     * Shared by all threads. AtomicInteger gives each caller a distinct value, and the first call
     * returns 1.
     */
    private static final AtomicInteger frameSn = new AtomicInteger();

    public static int nextFrameSn() {
        return frameSn.incrementAndGet();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Upper-case hex, no separators; "" for null. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Hex bytes separated by spaces, with the count, for the logs. */
    public static String formatBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        // For example, {0x5A, 0x00} renders as "[2] 5A 00".
        StringBuilder sb = new StringBuilder("[" + data.length + "]");
        for (byte b : data) {
            sb.append(' ').append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
