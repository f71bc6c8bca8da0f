/*
 * Computes a 16-bit CRC over byte arrays and serializes outgoing frames. crc16 runs a bitwise,
 * least-significant-bit-first CRC that starts from 0xFFFF and inverts the result. crc16Raw and
 * crc16Continue run the same loop from a start value the caller gives; crc16Raw skips the final
 * inversion, so its result can seed the next chunk. PacketFrame writes a start flag, a
 * FrameHeader, the body, a CRC the caller supplies and an optional tail, with multi-byte fields
 * written big-endian through DataOutputStream.
 */
package com.zalrivia.library.ble.zalrivia.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class CrcUtils {

    /**
     * High byte first: for 0x1234, i=0 puts 0x34 in b[1] and i=1 puts 0x12 in b[0]. The mask drops
     * the sign extension of negative values.
     */
    public static byte[] shortToBytes(short value) {
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            int offset = i * 8;
            b[b.length - 1 - i] = new Integer((value >> offset) & 0xFF).byteValue();
        }
        return b;
    }

    /**
     * CRC-16
     * erroneous data check
     */
    public static short crc16(byte[] buffer, long bytesNum) {
        int crc = 0xffff;
        // bytesNum must not exceed buffer.length. For bytesNum 0 the start value 0xFFFF inverts to
        // 0, so an empty input yields 0.
        for (int i = 0; i < bytesNum; i++) {
            crc = (crc ^ (buffer[i] & 0xFF));

            for (int COUNTER = 0; COUNTER < 8; COUNTER++) {
                if ((crc & 0x01) != 0) {
                    crc = ((crc >> 1) ^ 0x8408);
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        crc = ~crc & 0xffff;
        return (short) crc;
    }

    /**
     * crc16Raw(crc16Raw(0xFFFF, a, n), b, m) gives the register after a and then b; inverting that
     * and masking it to 16 bits yields crc16 of the joined bytes.
     */
    public static int crc16Raw(int init, byte[] buffer, long bytesNum) {
        int crc = init;

        for (int i = 0; i < bytesNum; i++) {
            crc = (crc ^ (buffer[i] & 0xFF));

            for (int COUNTER = 0; COUNTER < 8; COUNTER++) {
                if ((crc & 0x01) != 0) {
                    crc = ((crc >> 1) ^ 0x8408);
                } else {
                    crc = (crc >> 1);
                }
            }
        }

        return crc;
    }

    /**
     * crc16Continue(0xFFFF, buf, n) equals crc16(buf, n). Its result is already inverted, so it
     * must be inverted back before it can serve as another init.
     */
    public static short crc16Continue(int init, byte[] buffer, long bytesNum) {
        int crc = init;
        for (int i = 0; i < bytesNum; i++) {
            crc = (crc ^ (buffer[i] & 0xFF));

            for (int COUNTER = 0; COUNTER < 8; COUNTER++) {
                if ((crc & 0x01) != 0) {
                    crc = ((crc >> 1) ^ 0x8408);
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        crc = ~crc & 0xffff;

        return (short) crc;
    }

    public static class PacketFrame {
        public FrameHeader header = new FrameHeader();
        short tail;
        short crc;
        byte[] body;
        int bodyLength;

        /**
         * The body array is kept, not copied, and the length is also stored in the header,
         * narrowed to a short.
         */
        public PacketFrame(short termialVersion, short protocolVersion, byte[] body, int length, short crc, short tail) {
            header.terminalVersion = termialVersion;
            header.protocolVersion = protocolVersion;
            header.bodyLength = (short) length;

            this.body = body;
            bodyLength = length;
            this.crc = crc;
            this.tail = tail;
        }

        public byte[] toBytes() throws Exception {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteStream);

            // Writes the start flag (1 byte), the header (9), bodyLength bytes of body, the CRC
            // (2), then the tail (2) unless it is 0xFFFF. The CRC is written as given and is not
            // computed here.
            dataOutputStream.writeByte(header.startFlag);
            dataOutputStream.write(header.toBytes());
            dataOutputStream.write(body, 0, bodyLength);
            dataOutputStream.writeShort(crc);
            // 0xFFFF 表示不写入帧尾
            if (tail != (short) 0xFFFF)
            {
                dataOutputStream.writeShort(tail);
            }

            byte[] result = byteStream.toByteArray();
            byteStream.close();
            dataOutputStream.close();

            return result;
        }
    }

    /**
     * toBytes emits type before version and leaves out startFlag, which PacketFrame writes first;
     * that makes 9 bytes in all.
     */
    public static class FrameHeader {
        public byte startFlag;
        public byte version;
        public byte type;

        public short terminalVersion;
        public short protocolVersion;
        public byte encryptType;
        public short bodyLength;

        {
            startFlag = (byte) 0xF2;
            version = (byte) 0x03;
            type = (byte) 0x01;

            terminalVersion = (short) 0x0000;
            protocolVersion = (short) 0x0000;
            encryptType = (byte) 0x00;
            bodyLength = (short) 0x0000;
        }

        public byte[] toBytes() throws Exception {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(type);
            dataOutputStream.writeByte(version);
            dataOutputStream.writeShort(terminalVersion);
            dataOutputStream.writeShort(protocolVersion);
            dataOutputStream.writeByte(encryptType);
            dataOutputStream.writeShort(bodyLength);

            byte[] result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();

            return result;
        }
    }

}
