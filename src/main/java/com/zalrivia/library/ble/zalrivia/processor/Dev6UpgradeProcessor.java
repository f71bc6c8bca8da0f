/*
 * Sends a file to the device in 128-byte chunks. Each chunk is wrapped by CrcUtils.PacketFrame
 * with a 1-based sequence number, the count of packets still to come and its own CRC-16. The last
 * packet alone also carries a CRC-16 over the whole file. Each packet goes out in 20-byte writes
 * with a delayMs pause after each write. The processor then waits for any reply before sending the
 * next packet, and a missing reply ends the transfer. The static CRC helpers share one reflected
 * bitwise loop with polynomial 0x8408 and start value 0xFFFF.
 */
package com.zalrivia.library.ble.zalrivia.processor;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.CrcUtils;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Dev6UpgradeProcessor implements Runnable {
    private static final String TAG = "Dev6UpgradeProcessor";

    private static final int MAX_PACKET_LENGTH = 140;
    private static final int CHUNK_SIZE = 128;

    TransferCallback callback;
    Writer writer;
    Reader reader;
    File file;
    /**
     * Pause in milliseconds after each 20-byte write. A 140-byte packet takes 7 writes, so about
     * 1.4 s.
     */
    int delayMs = 200;

    public Dev6UpgradeProcessor(File file, TransferCallback callback, Writer writerV1, Reader reader) {
        this.callback = callback;
        this.writer = writerV1;
        this.reader = reader;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            /* 读取文件流 */
            InputStream instream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            /* 计算已发送大小和crc */
            short sended = 0;
            int crcExceptLastPkt = 65535;

            /* 文件总大小 */
            int fileSize = instream.available();

            /* 总帧数 */
            short packetCount = (short) (fileSize / CHUNK_SIZE);
            if (fileSize % CHUNK_SIZE != 0) {
                packetCount = (short) (packetCount + 1);
            }
            byte buffer[] = new byte[CHUNK_SIZE];
            while (sended < packetCount) {
                // The last read may return fewer than 128 bytes. length limits what is copied and
                // checksummed, though buffer keeps stale bytes past it.
                int length = instream.read(buffer);
                outputStream.write(buffer, 0, length);

                /* 2字节CRC校验 */
                short crc16 = crc16(buffer, length);
                // -1 (0xFFFF) is sent in every packet except the last.
                short crc16Total = -1;
                crcExceptLastPkt = updateCrc16(crcExceptLastPkt, buffer, length);

                /* 读取到文件末尾，计算所有内容的CRC */
                if (sended + 1 == packetCount) {
                    byte[] bytes = outputStream.toByteArray();
                    crc16Total = crc16(bytes, bytes.length);
                }

                /* 创建帧对象 */
                CrcUtils.PacketFrame packetFrame = new CrcUtils.PacketFrame(
                        (short) (sended + 1),
                        (short) (packetCount - 1 - sended),
                        buffer,
                        length,
                        crc16,
                        crc16Total);
                // With 3 packets, the (sequence, remaining) pairs are (1,2), (2,1) and (3,0).
                byte[] sendBuffer = packetFrame.toBytes();

                /* 发送并获取反馈 */
                if (!sendPacket(sendBuffer, true)) {
                    // sendPacket has already reported the error, so the transfer just stops here
                    // without onComplete.
                    Log.e(TAG, String.format("\u53d1\u9001\u7b2c %d \u5e27\u6570\u636e\u5931\u8d25[\u53d1\u9001\u6216\u8005\u63a5\u6536\u53cd\u9988\u8d85\u65f6].", sended));
                    return;
                }
                sended = (short) (sended + 1);
                // After 2 of 3 packets, this reports 66.
                reportProgress(sended * 100 / packetCount);
            }
            reportComplete(new byte[]{});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportError(-1, "");
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-1, "");
        } catch (InterruptedException e) {
            e.printStackTrace();
            reportError(-1, "");
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-1, "");
        }
    }

    /**
     * Splits the frame into 20-byte writes, sleeping after each one. Only the presence of a reply
     * within reader.read(10) is checked, not its content.
     */
    private boolean sendPacket(byte[] frameBytes, boolean hasResponse) throws InterruptedException {
        /* 发送 */
        ByteBuffer buffer = ByteBuffer.wrap(frameBytes);
        while (buffer.hasRemaining()) {
            byte[] tmp;
            if (buffer.remaining() >= 20) {
                tmp = new byte[20];
            } else {
                tmp = new byte[buffer.remaining()];
            }
            buffer.get(tmp);
            this.writer.write(tmp);
            Thread.sleep(delayMs);
        }

        /* 反馈 */
        if (hasResponse) {
            byte[] response = reader.read(10);
            if (response == null || response.length <= 0) {
                reportError(-1, "");
                return false;
            }
        }

        return true;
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

    /**
     * Big-endian: 0x1234 becomes {0x12, 0x34}.
     */
    public static byte[] shortToBytes(short number) {
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[b.length - i - 1] = new Integer(temp & 0xff).byteValue();// 低字节存放在末尾
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * & binds tighter than ^, so each byte is masked to 0..255 before it is mixed in. The result
     * is complemented and cut to 16 bits. len must not exceed buffer.length.
     */
    public static short crc16(byte[] buffer, long len) {
        int crc = 0xffff;

        for (int i = 0; i < len; i++) {
            crc = crc ^ buffer[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x1) != 0) {
                    crc = (crc >> 1) ^ 0x8408;
                } else {
                    crc >>= 1;
                }
            }
        }
        crc = (~crc) & 0xffff;

        return (short) crc;
    }

    /**
     * Same loop as crc16, but with the caller's start value and no final complement. The result
     * can therefore be chained: finishCrc16(updateCrc16(0xFFFF, a), b) equals crc16 over a
     * followed by b.
     */
    public static int updateCrc16(int crc, byte[] buffer, long len) {
        for (int i = 0; i < len; i++) {
            crc = crc ^ buffer[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x1) != 0) {
                    crc = (crc >> 1) ^ 0x8408;
                } else {
                    crc >>= 1;
                }
            }
        }

        return crc;
    }

    /**
     * Continues from an unfinished CRC value, then applies the final complement and the 16-bit
     * cut.
     */
    public static short finishCrc16(int crc, byte[] buffer, long len) {

        for (int i = 0; i < len; i++) {
            crc = crc ^ buffer[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x1) != 0) {
                    crc = (crc >> 1) ^ 0x8408;
                } else {
                    crc >>= 1;
                }
            }
        }
        crc = (~crc) & 0xffff;

        return (short) crc;
    }
}
