/*
 * Streams an upgrade file to the device without waiting for replies. run reads up to 256 KB of the
 * file in a single read and takes a version from bytes 4–5 and a count from bytes 6–7. It also
 * copies the 4 bytes after the 8-byte header. From these it writes one 12-byte header packet
 * through headerWriter. It then sends 18-byte frames through frameWriter, each a 2-byte index
 * followed by 16 file bytes, pausing delayMs after every frame. Progress, completion and caught
 * exceptions all go to the callback.
 */
package com.zalrivia.library.ble.zalrivia.processor;

import android.os.Build;

import com.zalrivia.library.ble.zalrivia.util.ByteUtil;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Dev26UpgradeProcessor implements Runnable {
    private static final String TAG = "Dev26UpgradeProcessor";

    private static final int FILE_BUFFER_SIZE = 256 * 1024;

    private static final int HEADER_LENGTH = 8;
    private static final int BLOCK_LENGTH = 16; // 一帧数据长度
    private static final int RESERVED_LENGTH = 4;
    private static final int FRAME_LENGTH = 18;         // 帧长

    static final String EMPTY = "";

    TransferCallback callback;
    Writer headerWriter;
    Writer frameWriter;
    File file;
    /**
     * Pause in milliseconds after each frame. The constructor overwrites it through
     * configureDelay.
     */
    int delayMs = 30;

    public Dev26UpgradeProcessor(File file, TransferCallback callback, Writer writerV1, Writer writerV2) {
        this.callback = callback;
        this.headerWriter = writerV1;
        this.frameWriter = writerV2;
        this.file = file;
        configureDelay();
    }

    @Override
    public void run() {
        InputStream instream = null;
        try {
            /* 读取文件流 */
            instream = new FileInputStream(file);
            byte buffer[] = new byte[FILE_BUFFER_SIZE];
            int length = instream.read(buffer, 0, buffer.length);
            // A read shorter than 8 bytes, including -1 for an empty file, is reported as an
            // error. Only this single read's bytes are used. Positions in buffer past what was
            // read stay zero.
            if (length < HEADER_LENGTH) {
                reportError(-1, "bin file size small " + HEADER_LENGTH);
                return;
            }
            instream.close();

            /* 解析头信息 */
            FileHeader fileHeader = new FileHeader();
            fileHeader.version =  ByteUtil.toShort(buffer[5], buffer[4]);
            fileHeader.frameCount = ByteUtil.toInt(buffer[7], buffer[6]);
            fileHeader.mode = (fileHeader.version & 1) == 1 ? 'B' : 'A';
            System.arraycopy(buffer, HEADER_LENGTH, fileHeader.signature, 0, fileHeader.signature.length);

            /* 写入头信息 */
            byte[] bytes1 = new byte[12];
            bytes1[0] = ByteUtil.firstByteOfShort(fileHeader.version);
            bytes1[1] = ByteUtil.secondByteOfShort(fileHeader.version);
            bytes1[2] = ByteUtil.firstByteOfInt(fileHeader.frameCount);
            bytes1[3] = ByteUtil.secondByteOfInt(fileHeader.frameCount);
            System.arraycopy(fileHeader.signature, 0, bytes1, 4, fileHeader.signature.length);
            headerWriter.write(bytes1);
            /* 写入数据 */
            FrameCursor cursor = new FrameCursor();
            // The count from the header is divided by 4 to give the number of frames. A count of
            // 100 gives 25 frames covering 400 bytes.
            cursor.reset(fileHeader.frameCount);

            byte[] sendBytes = new byte[FRAME_LENGTH];
            while (cursor.index < cursor.total) {
                sendBytes[0] = ByteUtil.firstByteOfShort(cursor.index);
                sendBytes[1] = ByteUtil.secondByteOfShort(cursor.index);
                // The offset starts at 0, so the first frame carries file bytes 0–15, header
                // included.
                System.arraycopy(buffer, cursor.offset, sendBytes, 2, BLOCK_LENGTH);
                frameWriter.write(sendBytes);
                cursor.index++;
                cursor.offset += BLOCK_LENGTH;

                // Integer percentage. After frame 5 of 25, this reports 20.
                reportProgress(cursor.index * 100 / cursor.total);
                Thread.sleep(delayMs);
            }
            reportComplete(new byte[]{});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportError(-1, "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-1, "IOException");
        } catch (InterruptedException e) {
            e.printStackTrace();
            reportError(-1, "InterruptedException");
        }
    }

    class FileHeader {
        short version;
        int frameCount;
        Character mode;
        byte[] signature = new byte[4];

        FileHeader() {
        }
    }

    class FrameCursor {
        int offset = 0;
        short index = 0;
        short total = 0;

        FrameCursor() {
        }

        /**
         * Sets the same state as reset, but takes a short argument.
         */
        void resetFromShort(short total) {
            this.offset = 0;
            this.index = 0;
            this.total = (short) (total / 4);
        }

        void reset(int total) {
            this.offset = 0;
            this.index = 0;
            this.total = (short) (total / 4);
        }
    }

    private void reportError(int errorCode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onError(errorCode, errorMsg);
        }
    }

    private void reportProgress(int progress) {
        if (this.callback != null) {
            this.callback.onDataProgress(progress);
        }
    }

    private void reportComplete(byte[] data) {
        if (this.callback != null) {
            this.callback.onComplete(data);
        }
    }

    private void configureDelay() {
        // delayMs is 30 when the trimmed device model string equals EMPTY, ignoring case, and 15
        // otherwise.
        if (EMPTY.equalsIgnoreCase(Build.MODEL.trim())) {
            delayMs = 30;
        } else {
            delayMs = 15;
        }
    }
}
