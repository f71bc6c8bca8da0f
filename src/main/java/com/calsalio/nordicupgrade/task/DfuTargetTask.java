/*
 * Scans for an advertising device whose name matches DFU_TARGET_NAME and reports its address. run
 * is overridden so the scan needs only an enabled adapter, with no connection check. performTask
 * starts an LE scan and waits up to 10 seconds for the scan callback to mark the task idle. On a
 * timeout it stops the scan and reports failure.
 */
package com.calsalio.nordicupgrade.task;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.calsalio.nordicupgrade.callback.TaskCallback;
import com.calsalio.nordicupgrade.model.TaskMessage;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DfuTargetTask extends BleTask {

    /**
     * The name is compared ignoring case.
     */
    public static final String DFU_TARGET_NAME = "DfuTarg";

    public DfuTargetTask(Context context, TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void run() {
        started = true;

        if (!bluetoothAdapter.isEnabled()) {
            disconnect();
            onFailure(new TaskMessage(this));
            connected = false;
        } else {
            // Unlike the base run, this never checks connection or isConnected before scanning.
            release();
            performTask();
            disconnect();
            idle = true;
        }
    }

    @Override
    protected void onIndicate(byte[] value) {
    }

    @Override
    public void onData(byte[] data) {
    }

    @Override
    public void performTask() {
        onStart(new TaskMessage(this));


        BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                String deviceName = device.getName();
                // Devices with no advertised name are skipped.
                if (deviceName != null && deviceName.equalsIgnoreCase(DFU_TARGET_NAME)) {
                    bluetoothAdapter.stopLeScan(this);
                    // The address of the found device travels in the message field of the
                    // TaskMessage.
                    onSuccess(new TaskMessage(device.getAddress(), DfuTargetTask.this));
                    // Setting idle ends the waitWhileBusy loop in performTask, which runs on the
                    // executor thread.
                    idle = true;
                }
            }
        };

        bluetoothAdapter.startLeScan(scanCallback);

        waitWhileBusy(10000);
        // idle still being false means no match arrived within the wait, so the scan is stopped
        // here.
        if (!idle) {
            bluetoothAdapter.stopLeScan(scanCallback);
            onFailure(new TaskMessage(DfuTargetTask.this));
        }

    }
}
