/*
 * Builds the body through a DataOutputStream over a byte buffer. The order is an optional 4-byte
 * device address, the 4-byte server address, a 2-byte port, then the key bytes. Every malformed
 * address or key ends as an IOException, so callers handle a single exception type.
 */
package com.calsalio.module.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the frame that tells a bound device where its server is: the server's IPv4 address,
 * its port and the user key (hex text, sent as bytes). Devices of the 0x5A protocol get their own
 * address in front.
 */
public class PacketEncoder {

    public static byte[] encode(String deviceIp, String serverIp, short serverPort, String userKey, boolean isProtocol5A)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (isProtocol5A) {
            out.write(ipv4(deviceIp));
        }
        out.write(ipv4(serverIp));
        // writeShort puts the high byte first: port 8080 (0x1F90) becomes 1F 90. A port above
        // 32767 arrives as a negative short but keeps its 16 bits.
        out.writeShort(serverPort);
        out.write(hex(userKey));
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] ipv4(String ip) throws IOException {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            throw new IOException("not an IPv4 address: " + ip);
        }
        byte[] out = new byte[4];
        try {
            for (int i = 0; i < 4; i++) {
                // parseInt accepts a leading sign, so "+10" passes as 10. Letters throw
                // NumberFormatException, which the catch below turns into IOException.
                int v = Integer.parseInt(parts[i]);
                if (v < 0 || v > 255) {
                    throw new IOException("not an IPv4 address: " + ip);
                }
                // Values from 128 to 255 become negative bytes with the same bits: 200 is stored
                // as -56, which is 0xC8.
                out[i] = (byte) v;
            }
        } catch (NumberFormatException e) {
            throw new IOException("not an IPv4 address: " + ip);
        }
        return out;
    }

    private static byte[] hex(String text) throws IOException {
        if (text == null || text.length() % 2 != 0) {
            throw new IOException("user key is not hex: " + text);
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts upper and lower case, so "aF" gives 0xAF. Any other
            // character gives -1 and fails.
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("user key is not hex: " + text);
            }
            // The first character is the high nibble: "1f" gives (1 << 4) | 15 = 31.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
