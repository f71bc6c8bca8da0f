/*
 * Collects bytes in order to build a packet; every append is chainable and returns the same
 * instance.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte buffer; shorts are appended big-endian, as ProtocolHead.fromBytes reads them.
 */
public class ByteAccumulator {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ByteAccumulator append(byte b) {
        out.write(b);
        return this;
    }

    /**
     * High byte first: 0x1234 is written as 0x12 and then 0x34.
     */
    public ByteAccumulator append(short s) {
        out.write((s >> 8) & 0xff);
        out.write(s & 0xff);
        return this;
    }

    public ByteAccumulator append(byte[] bytes) {
        if (bytes != null) {
            out.write(bytes, 0, bytes.length);
        }
        return this;
    }

    /**
     * bytes must be non-null, and offset plus length must lie within it, or ByteArrayOutputStream
     * throws.
     */
    public ByteAccumulator appendRange(byte[] bytes, int offset, int length) {
        out.write(bytes, offset, length);
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * Empties the buffer so it can be reused; arrays returned earlier by toByteArray are separate
     * copies and stay intact.
     */
    public void clear() {
        out.reset();
    }
}
