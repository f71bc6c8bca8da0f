/*
 * Writes command frames through one characteristic, one chunk at a time. write splits a frame into
 * {chunk, command-or-null} entries on a shared queue, and only a frame's last chunk carries its
 * command. current holds the entry in flight. Each successful onCharacteristicWrite starts the
 * next entry and reports the finished entry's command if it carried one, so commands written back
 * to back complete in order.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Writes a command's frame (its send parameter) in chunks of 20 bytes, one after another as the
 * device confirms each write. When the last chunk is written the command's callback gets
 * onSuccess(command, command word); a refused write gives onFailure with the command as tag.
 */
public class WritePipe extends Pipe {
    public static final int CHUNK = 20;

    /**
     * Index 0 holds the chunk bytes; index 1 holds the command on a frame's last chunk and null
     * otherwise.
     */
    private final LinkedList<Object[]> queue = new LinkedList<>();
    private Object[] current;

    public WritePipe(UuidPacket uuidPacket) {
        super(uuidPacket);
    }

    protected int writeType() {
        return BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
    }

    public synchronized void write(CmdInfo cmdInfo) {
        byte[] frame = (byte[]) cmdInfo.getSendParameter();
        for (int i = 0; i < frame.length; i += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK));
            // Example: a 45-byte frame gives chunks 0-19, 20-39 and 40-44, and only the third
            // (40+20 >= 45) carries the command. An empty frame adds no entry, so its command is
            // never reported.
            queue.add(new Object[]{chunk, i + CHUNK >= frame.length ? cmdInfo : null});
        }
        // Only an idle pipe starts writing; otherwise the new chunks wait behind the entries
        // already queued.
        if (current == null) {
            writeNext();
        }
    }

    private void writeNext() {
        current = queue.poll();
        if (current == null) {
            return;
        }
        characteristic.setWriteType(writeType());
        characteristic.setValue((byte[]) current[0]);
        if (gatt == null || !gatt.writeCharacteristic(characteristic)) {
            fail(current);
        }
    }

    @Override
    public synchronized void onCharacteristicWrite(int status) {
        Object[] done = current;
        if (done == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(done);
            return;
        }
        CmdInfo cmdInfo = (CmdInfo) done[1];
        // The next chunk is started before the callback runs, so the queue keeps moving even if
        // the callback writes again.
        writeNext();
        if (cmdInfo != null && cmdInfo.getBleTaskCallback() != null) {
            cmdInfo.getBleTaskCallback().onSuccess(cmdInfo, cmdInfo.getCmd());
        }
    }

    /** Drops the rest of the failed command's chunks and tells its callback. */
    private void fail(Object[] entry) {
        CmdInfo cmdInfo = (CmdInfo) entry[1];
        if (cmdInfo == null) {
            // The remaining chunks of the failed frame, up to and including its last one, are
            // removed, so no part of it is sent after the failure.
            while (!queue.isEmpty() && queue.peek()[1] == null) {
                queue.poll();
            }
            cmdInfo = (CmdInfo) queue.poll()[1];
        }
        writeNext();
        IBleCallback callback = cmdInfo.getBleTaskCallback();
        if (callback != null) {
            callback.onFailure(new BleException("write failed").setTag(cmdInfo));
        }
    }

    @Override
    public synchronized void cleanTask() {
        queue.clear();
        current = null;
    }
}
