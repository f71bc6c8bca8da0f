/*
 * Reads one characteristic one request at a time. Only one read is outstanding; later requests
 * wait in FIFO order. Each read result completes the pending request and starts the next one.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.LinkedList;

/** Reads the characteristic; the value comes back as the command's receive packet. */
public class ReadPipe extends Pipe {
    private final LinkedList<CmdInfo> queue = new LinkedList<>();
    /**
     * The command whose read is in flight; null means the pipe is idle.
     */
    private CmdInfo pending;

    public ReadPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
    }

    public synchronized void read(CmdInfo cmdInfo) {
        if (pending != null) {
            queue.add(cmdInfo);
            return;
        }
        pending = cmdInfo;
        // A read that cannot start (no connection, or the platform refuses it) completes at once
        // as a failure, which also moves on to the next queued command.
        if (gatt == null || !gatt.readCharacteristic(characteristic)) {
            onCharacteristicRead(null, BluetoothGatt.GATT_FAILURE);
        }
    }

    @Override
    public synchronized void onCharacteristicRead(byte[] value, int status) {
        CmdInfo cmdInfo = pending;
        pending = null;
        if (!queue.isEmpty()) {
            // The next read starts before this result is delivered. If that read fails at once,
            // its failure is delivered first, through the nested call.
            read(queue.poll());
        }
        if (cmdInfo == null || cmdInfo.getBleTaskCallback() == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            cmdInfo.setReceivePacket(value);
            cmdInfo.getBleTaskCallback().onSuccess(cmdInfo, cmdInfo.getCmd());
        } else {
            cmdInfo.getBleTaskCallback().onFailure(new BleException("read failed").setTag(cmdInfo));
        }
    }

    @Override
    public synchronized void cleanTask() {
        queue.clear();
        pending = null;
    }
}
