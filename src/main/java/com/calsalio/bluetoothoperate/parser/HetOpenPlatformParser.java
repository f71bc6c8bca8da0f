/*
 * Keeps one buffer across calls, so each device needs its own parser and chunks must arrive in
 * order. A frame is HEAD at byte 0, the data length at bytes 2 and 3, the command word at bytes 4
 * and 5, then the data and a checksum byte. After changing the data, both parse and encode rebuild
 * the frame through HetCmdAssemble.Builder, so length and checksum match the new data.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Turns the notification chunks of a device back into frames (see HetCmdAssemble): chunks are
 * gathered until a frame is whole, a frame with a wrong checksum is dropped, and encrypted data is
 * decrypted. Outgoing frames get their data encrypted once a session key is set.
 */
public class HetOpenPlatformParser {
    /**
     * Null until authentication sets a session key; until then frames go both ways unencrypted.
     */
    private HetOpenPlatformEncrypt crypt;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public HetOpenPlatformParser(HetOpenPlatformEncrypt crypt) {
        this.crypt = crypt;
    }

    public void setCrypt(HetOpenPlatformEncrypt crypt) {
        this.crypt = crypt;
    }

    /**
     * Adds a chunk; returns the parsed frame once one is whole, else null.
     */
    public Object parse(byte[] chunk) throws Exception {
        // Between frames, a chunk that is empty or does not start with HEAD is dropped, so stray
        // bytes cannot start a frame.
        if (buffer.size() == 0 && (chunk.length == 0 || chunk[0] != HetCmdAssemble.HEAD)) {
            return null;
        }
        buffer.write(chunk);
        byte[] bytes = buffer.toByteArray();
        // The length at bytes 2 and 3 is read only once the header and at least one more byte are
        // in.
        if (bytes.length < HetCmdAssemble.HEADER_LENGTH + 1) {
            return null;
        }
        // Header, data length and checksum byte: with the six-byte header and a length of 3, total
        // is 10.
        int total = HetCmdAssemble.HEADER_LENGTH + ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(bytes, 2, 4)) + 1;
        if (bytes.length < total) {
            return null;
        }
        // The buffer is emptied before the checksum test, so a bad frame is discarded rather than
        // blocking later ones; any bytes past total in the buffer go with it.
        buffer.reset();
        byte[] frame = Arrays.copyOf(bytes, total);
        if (HetCmdAssemble.checksum(frame) != frame[total - 1]) {
            return null;
        }
        // Only frames that carry data are decrypted.
        if (crypt != null && total > HetCmdAssemble.HEADER_LENGTH + 1) {
            byte[] data = crypt.decrypt(Arrays.copyOfRange(frame, HetCmdAssemble.HEADER_LENGTH, total - 1));
            frame = new HetCmdAssemble.Builder().setCommandFlag(Arrays.copyOfRange(frame, 4, 6)).setData(data).assembleCommand();
        }
        return new HetOpenPlatformCmdInfo()
                .setCmd(ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(frame, 4, 6)))
                .setFrame(frame, HetCmdAssemble.HEADER_LENGTH);
    }

    /** Encrypts the data of the assembled frame in cmdInfo's send parameter, when a key is set. */
    public void encode(CmdInfo cmdInfo) {
        byte[] frame = (byte[]) cmdInfo.getSendParameter();
        // With no key, or with a frame of header and checksum only, the frame goes out as
        // assembled.
        if (crypt == null || frame.length <= HetCmdAssemble.HEADER_LENGTH + 1) {
            return;
        }
        byte[] data;
        try {
            data = crypt.encrypt(Arrays.copyOfRange(frame, HetCmdAssemble.HEADER_LENGTH, frame.length - 1));
        } catch (Exception e) {
            // An encryption failure leaves as an unchecked exception, out through the device's
            // send to its caller.
            throw new IllegalStateException("encrypt failed", e);
        }
        cmdInfo.setSendParameter(new HetCmdAssemble.Builder()
                .setCommandFlag(Arrays.copyOfRange(frame, 4, 6)).setData(data).assembleCommand());
    }
}
