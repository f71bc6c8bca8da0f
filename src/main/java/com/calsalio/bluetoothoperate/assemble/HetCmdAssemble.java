/*
 * Builds one frame of the open-platform protocol. The builder takes a two-byte command word and
 * optional data, writes the fixed header, copies the data and appends the checksum. checksum is
 * also usable on its own to check a received frame of the same layout.
 */
package com.calsalio.bluetoothoperate.assemble;

/**
 * Builds one frame of the open-platform protocol:
 * [0] 0x5A, [1] protocol version 0x01, [2..3] data length (high byte first), [4..5] command word,
 * [6..] data, [last] checksum (sum of bytes 1 to last-1, low byte).
 */
public class HetCmdAssemble {
    public static final byte HEAD = (byte) 0x5A;
    public static final byte VERSION = (byte) 0x01;
    public static final int HEADER_LENGTH = 6;

    /**
     * Skips the 0x5A head and the checksum byte itself, keeping only the low byte of the sum. For
     * 5A 01 00 00 00 20 xx the checksum is 01+00+00+00+20 = 0x21.
     */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) sum;
    }

    public static class Builder {
        private byte[] commandFlag;
        private byte[] data;

        public Builder setCommandFlag(byte[] commandFlag) {
            this.commandFlag = commandFlag;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        /**
         * setCommandFlag must be called first with at least two bytes. Data may be null or empty,
         * which gives a frame of length 0 and seven bytes in total.
         */
        public byte[] assembleCommand() {
            int length = data == null ? 0 : data.length;
            byte[] frame = new byte[HEADER_LENGTH + length + 1];
            frame[0] = HEAD;
            frame[1] = VERSION;
            // The data length is stored in two bytes, high first, so data longer than 65535 bytes
            // would not fit the field.
            frame[2] = (byte) (length >> 8);
            frame[3] = (byte) length;
            frame[4] = commandFlag[0];
            frame[5] = commandFlag[1];
            if (length > 0) {
                System.arraycopy(data, 0, frame, HEADER_LENGTH, length);
            }
            // The checksum is written last because it is computed over the frame already filled
            // in.
            frame[frame.length - 1] = checksum(frame);
            return frame;
        }
    }
}
