package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

/** Reads the characteristic; the value comes back as the command's receive packet. */
public class ReadPipe extends Pipe {
    private CmdInfo pending;

    public ReadPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
    }

    public void read(CmdInfo cmdInfo) {
        pending = cmdInfo;
        if (gatt == null || !gatt.readCharacteristic(characteristic)) {
            onCharacteristicRead(null, BluetoothGatt.GATT_FAILURE);
        }
    }

    @Override
    public void onCharacteristicRead(byte[] value, int status) {
        CmdInfo cmdInfo = pending;
        pending = null;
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
    public void cleanTask() {
        pending = null;
    }
}
