/*
 * Runs one request/response exchange for a single command over a Writer/Reader pair and reports
 * the result through a TransferCallback. run builds a request head and sends it in pieces, each of
 * which the device must acknowledge. It then collects incoming bytes until it has a full head
 * whose low command byte matches, and finally reads the body up to its declared length plus one
 * trailing byte. retriesLeft is shared between the retry loops in run and reportError. Each return
 * path in run calls finish, which closes both ends.
 */
package com.zalrivia.library.ble.zalrivia.processor;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.util.ByteAccumulator;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CommonProcessor implements Runnable {

    private static final String TAG = "CommonProcessor";
    private static final int MAX_RETRIES = 2;

    /**
     * Tries left in the current stage. While it is above zero, reportError stays silent, so a
     * failed first try is not seen by the callback.
     */
    int retriesLeft = 0;

    int command;
    TransferCallback callback;
    Object param;

    Writer writer;
    Reader reader;

    ProtocolHead requestHead;
    ProtocolHead responseHead;
    ByteAccumulator responseBody;


    public CommonProcessor(int command, TransferCallback callback, Object param, Writer writer, Reader reader) {
        this.command = command;
        this.callback = callback;
        this.param = param;
        this.writer = writer;
        this.reader = reader;
    }

    private boolean sendHead() {
        if (this.writer == null || this.reader == null) {
            reportError(-1, "mWriter Or mReader is null.");
            return false;
        }

        // 发送
        byte[] bytes = ProtocolHead.toRequestByteArray(this.requestHead);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        while (buffer.hasRemaining()) {
            byte[] tmp;
            // Pieces are at most 20 bytes long. A 23-byte head goes out as 20 bytes, then 3. After
            // each piece, the loop waits on reader.read(10) for a reply.
            if (buffer.remaining() >= 20) {
                tmp = new byte[20];
            } else {
                tmp = new byte[buffer.remaining()];
            }
            buffer.get(tmp);
            writer.write(tmp);
            byte[] response = reader.read(10);
            if (response == null || response.length <= 0) {
                reportError(-1, "");
                return false;
            }
            // A reply whose first byte is 0 acknowledges the piece. Any other first byte, or no
            // reply at all, ends this try.
            if (response[0] == 0) {
                continue;
            } else {
                reportError(-1, "\u8bbe\u5907\u53cd\u9988\u5e94\u4e3a0.");
                return false;
            }
        }
        return true;
    }

    private boolean receiveHead() {
        if (this.writer == null || this.reader == null) {
            reportError(-1, "mWriter Or mReader is null.");
            return false;
        }
        ByteAccumulator accumulator = new ByteAccumulator();
        byte[] response = this.reader.read(10);
        while (response != null) {
            accumulator.append(response);
            // Chunks keep being appended until at least a full head's length has arrived. Any
            // bytes past the head already belong to the body and are moved into responseBody.
            if (accumulator.size() < ProtocolHead.getLength()) {
                response = this.reader.read(10);
            } else {
                byte[] data = accumulator.toByteArray();
                ProtocolHead head = ProtocolHead.fromBytes(data);
                // Only the low 8 bits are compared on both sides. For example, command 0x139
                // matches a head command of 0x39.
                short i = (short) (command & 0xff);
                if (head != null && ((head.getCommand() & 0xff) == i)) {
                    responseHead = head;
                    responseBody = new ByteAccumulator();
                    if (data.length > ProtocolHead.getLength()) {
                        responseBody.appendRange(data, ProtocolHead.getLength(), data.length - ProtocolHead.getLength());
                    }
                    return true;
                } else {
                    reportError(-1, "\u63a5\u6536\u5230\u7684\u547d\u4ee4ID\u4e0d\u5bf9.");
                    break;
                }
            }
        }
        reportError(-1, "");
        return false;
    }

    private boolean receiveBody() {
        if (this.reader == null) {
            reportError(-1, "mReader is null.");
            return false;
        }
        // The body length is read as unsigned 16 bits, plus one byte for the terminator. A
        // declared 0xFFFF gives 65536. The loop may collect more than this if a chunk overruns.
        int length = (responseHead.getBodyLength() & 0xffff) + 1;
        while (length > this.responseBody.size()) {
            byte[] bytes2 = this.reader.read(10);
            if (bytes2 == null) {
                reportError(-1, "");
                return false;
            }
            this.responseBody.append(bytes2);
        }
        byte[] data = this.responseBody.toByteArray();
        // The check looks at the last byte of everything accumulated so far.
        if (data[data.length - 1] == -13) { // 0xf3 = -13
            return true;
        } else {
            reportError(-1, "");
            return false;
        }
    }

    private void reportError(int errorCode, String errorMsg) {
        // The retry loops decrement retriesLeft before each try. With MAX_RETRIES at 2, the first
        // failure is silent and only the second one reaches onError.
        if (this.retriesLeft == 0) {
            if (this.callback != null) {
                this.callback.onError(errorCode, errorMsg);
            }
        }
    }

    private void reportProgress(int progress) {
        if (this.callback != null) {
            this.callback.onDataProgress(progress);
        }
    }

    private void reportHead(ProtocolHead head) {
        if (this.callback != null) {
            this.callback.onGetCmdHead(head);
        }
    }

    private void reportComplete(byte[] data) {
        if (this.callback != null) {
            this.callback.onComplete(data);
        }
    }

    @Override
    public void run() {
        retriesLeft = 0;

        // command 57 carries a "x.y.z" parameter packed into the head
        if (command == 57) {
            String param = (String) this.param;
            if (param != null && !param.equals("")) {
                String[] param1 = param.split("\\.");
                if (param1 != null && param1.length >= 3) {
                    try {
                        int date = Integer.parseInt(param1[0]);
                        int month = Integer.parseInt(param1[1]);
                        int step = Integer.parseInt(param1[2]);
                        short code = (short) (step + (date << 10) + (month << 5));
                        requestHead = ProtocolHead.createHead(command, code);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        reportError(-1, "");
                        finish();
                        return;
                    }
                }
            }
        } else {
            requestHead = ProtocolHead.createHead(command);
        }

        if (requestHead == null) {
            reportError(-1, "\u4e0d\u652f\u6301\u8be5\u547d\u4ee4");
            finish();
            return;
        }

        // 发送头部信息
        retriesLeft = MAX_RETRIES;
        // The loop ends on success. On the last failed try, it logs the failure and finishes.
        while (retriesLeft > 0) {
            retriesLeft -= 1;
            if (sendHead()) break;
            if (retriesLeft == 0) {
                Log.e(TAG, "\u53d1\u9001\u5934\u90e8\u5931\u8d25.");
                finish();
                return;
            }
        }
        reportProgress(5);

        // 接收头部
        retriesLeft = MAX_RETRIES;
        while (retriesLeft > 0) {
            retriesLeft -= 1;
            if (receiveHead()) break;
            if (retriesLeft == 0) {
                Log.e(TAG, "\u63a5\u6536\u5934\u90e8\u5931\u8d25.");
                finish();
                return;
            }
        }
        // Progress goes to 5 after the head is sent, to 10 after the head is received, and to 100
        // after the body.
        reportProgress(10);
        reportHead(responseHead);

        // 接收数据
        retriesLeft = 0;
        if (!receiveBody()) {
            Log.e(TAG, "");
            finish();
            return;
        }

        reportProgress(100);
        byte[] bytes1 = this.responseBody.toByteArray();
        byte[] data = null;
        // Drops the trailing terminator byte. A body made of only the terminator hands null to
        // onComplete.
        if (bytes1.length > 1) {
            data = Arrays.copyOf(bytes1, bytes1.length - 1);
        }

        // Builds the log line from the command in hex.
        String msg = "" + Integer.toHexString(this.command) + "";
        if (data == null) {
            msg += "";
        } else {
            if (bytes1.length <= 20) {
                msg += "";
            } else {
                msg += "";
            }
        }
        Log.e(TAG, msg);
        reportComplete(data);
        finish();
    }

    private void finish() {
        if (this.reader != null) {
            this.reader.close();
        }
        if (this.writer != null) {
            this.writer.close();
        }
    }
}
