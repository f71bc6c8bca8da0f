/*
 * Drives an MCU upgrade as three tasks run in order against one OpenPlatformDevice. setIndicate,
 * setConfig and setCallback must be called in that order: setConfig builds the device from the
 * indicate flag and queues the tasks, and setCallback connects. Device readiness starts the first
 * task, each task's onFinished starts the next, and task events are translated into OtaCallback
 * calls on the listener.
 */
package com.calsalio.mcuota.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.SpeedType;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.mcuota.listener.UpgradeListener;
import com.calsalio.mcuota.model.UpgradeEvent;
import com.calsalio.mcuota.upgrade.CountUpgradeTask;
import com.calsalio.mcuota.upgrade.DataUpgradeTask;
import com.calsalio.mcuota.upgrade.SureUpgradeTask;
import com.calsalio.mcuota.upgrade.UpgradeTask;

import java.util.LinkedList;
import java.util.Queue;

public class UpgradeController implements IDeviceConnectCallback, OtaCallback, OtaTask, UpgradeListener {
    private OpenPlatformDevice device;
    /**
     * Filled by setConfig in the fixed order SureUpgradeTask, CountUpgradeTask, DataUpgradeTask;
     * polled by runNextTask.
     */
    Queue<UpgradeTask> taskQueue = new LinkedList<>();
    OtaCallback otaListener;
    UpgradeTask currentTask;
    OtaConfig deviceInfo;
    private boolean indicateEnabled;
    /**
     * Set when DataUpgradeTask finishes, so the disconnect caused by reset is reported as
     * completion rather than as a plain message; setCallback clears it for a new run.
     */
    private boolean finished = false;


    @Override
    public void setContext(Context mContext) {
    }

    @Override
    public void setCallback(OtaCallback otaListener) {
        this.otaListener = otaListener;
        finished = false;
        // Uses a 15000 ms connect timeout; results come back through the IDeviceConnectCallback
        // methods of this object.
        device.connect(this, 15000);
    }

    @Override
    public void setConfig(OtaConfig deviceInfo) {
        String mac = deviceInfo.getAddress();
        // NORMAL speed sends data frames with write-with-response; any other speed type turns on
        // the device's no-response data pipe.
        if (deviceInfo.getSpeed() == SpeedType.NORMAL) {
            device = new OpenPlatformDevice(mac, indicateEnabled, false);
        } else {
            device = new OpenPlatformDevice(mac, indicateEnabled, true);
        }
        taskQueue.add(new SureUpgradeTask(device, this));
        taskQueue.add(new CountUpgradeTask(device, this, deviceInfo.getFilePath()));
        taskQueue.add(new DataUpgradeTask(device, this, deviceInfo.getFilePath()));
        this.deviceInfo = deviceInfo;

    }

    @Override
    public int getType() {
        return 2;
    }

    public UpgradeController setIndicate(boolean indicate) {
        this.indicateEnabled = indicate;
        return this;
    }

    @Override
    public void onConnectSuccess(final BluetoothGatt result, int code) {

    }

    @Override
    public void onReconnect(String message) {
    }


    @Override
    public void onDenied(String message) {
    }

    /**
     * Readiness starts the first queued task.
     */
    @Override
    public void onReady() {
        runNextTask();
    }


    @Override
    public void onConnectFailure(BleException exception) {
        onError("connect fail:" + exception.getDescription());
    }

    @Override
    public void onDisconnect(String message) {
        if (finished) {
            onCompleted();
        } else {
            onMessage("Disconnected :" + message);
        }

    }


    /**
     * When the queue is empty, currentTask is cleared and no further task runs.
     */
    private void runNextTask() {
        if (!taskQueue.isEmpty()) {
            currentTask = taskQueue.poll();
            currentTask.start();
        } else {
            currentTask = null;
        }
    }

    @Override
    public void stop() {
        reset();
    }

    /**
     * Drops the remaining tasks, cancels the current one and disconnects; stop does the same.
     */
    @Override
    public void reset() {
        taskQueue.clear();
        if (currentTask != null) {
            currentTask.cancel();
        }
        if (device != null) {
            device.disconnect();
        }
    }

    @Override
    public void onStartUpgrade() {
        if (otaListener != null) {
            otaListener.onStartUpgrade();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (otaListener != null) {
            otaListener.onProgress(progress);
        }
    }

    @Override
    public void onCompleted() {
        if (otaListener != null) {
            otaListener.onCompleted();
        }
    }

    @Override
    public void onError(String error) {
        if (otaListener != null) {
            otaListener.onError(error);
        }
    }

    @Override
    public void onMessage(String message) {
        if (otaListener != null) {
            otaListener.onMessage(message);
        }
    }


    /**
     * Prefixes the message with the task's class name, so an error from the data stage reads as
     * DataUpgradeTask : message.
     */
    @Override
    public void onError(UpgradeEvent upgradeEvent) {
        if (upgradeEvent != null) {
            onError(upgradeEvent.task.getClass().getSimpleName() + " : " + upgradeEvent.message);
        }
    }

    /**
     * Only DataUpgradeTask progress reaches the listener; progress events from the other tasks are
     * dropped.
     */
    @Override
    public void onProgress(UpgradeEvent upgradeEvent) {
        if (upgradeEvent.task.getClass().getSimpleName().equalsIgnoreCase(DataUpgradeTask.class.getSimpleName())) {
            onProgress(upgradeEvent.progress);
        }
    }

    /**
     * The end of SureUpgradeTask is reported as the start of the upgrade. The end of
     * DataUpgradeTask sets finished and calls reset, which empties the queue and disconnects, so
     * the following runNextTask finds nothing, and completion is reported later from onDisconnect.
     */
    @Override
    public void onFinished(UpgradeEvent event) {
        if (event.task.getClass().getSimpleName().equalsIgnoreCase(SureUpgradeTask.class.getSimpleName())) {
            onStartUpgrade();
        }
        if (event.task.getClass().getSimpleName().equalsIgnoreCase(DataUpgradeTask.class.getSimpleName())) {
            finished = true;
            reset();
        }
        runNextTask();
    }
}
