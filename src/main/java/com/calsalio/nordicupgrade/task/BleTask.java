/*
 * Base class for BLE work run on the executor from BleManager. execute marks the task busy and
 * submits it. run checks that the adapter is enabled, that a connection exists and that it is
 * connected, then registers this task through release(), calls performTask, disconnects and marks
 * the task idle. Subclasses implement performTask, usually as writeData followed by waitWhileBusy,
 * and onIndicate, which receives each changed characteristic value. The TaskCallback methods
 * forward to the callback passed to the constructor.
 */
package com.calsalio.nordicupgrade.task;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.nordicupgrade.BleManager;
import com.calsalio.nordicupgrade.callback.GattCallback;
import com.calsalio.nordicupgrade.callback.TaskCallback;
import com.calsalio.nordicupgrade.model.TaskMessage;

import java.util.concurrent.ExecutorService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleTask implements GattCallback, TaskCallback, Runnable {

    public static final String TAG = "BleTask";
    /**
     * Default wait in milliseconds that subclasses pass to waitWhileBusy.
     */
    public static final int TIMEOUT_MS = 3000;

    /**
     * This is static. The first task constructed fetches it from the BluetoothManager, and every
     * later task reuses it.
     */
    protected static BluetoothAdapter bluetoothAdapter;

    protected Context context;
    protected BleManager connection;

    protected byte[] lastResponse;
    /**
     * Bytes a subclass writes in performTask. For example, IndicateTask sets it to {0x01}.
     */
    protected byte[] payload;

    protected boolean started;
    /**
     * This is true when no work is pending. execute clears it, and run or a subclass sets it again
     * to end a wait.
     */
    protected boolean idle;
    /**
     * Subclasses set this when an indication arrives, which ends waitWhileBusy early.
     */
    protected boolean indicated;

    protected TaskCallback callback;
    private ExecutorService executor;

    protected boolean connected;
    private BleTask owner;

    public BleTask(Context context, TaskCallback callback) {
        this.context = context;
        this.owner = this;
        this.callback = callback;
        idle = true;
        started = true;
        connection = BleManager.getInstance();
        if (bluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * Passes this task to the manager as its event callback. run does this before performTask so
     * that events during the task reach this instance.
     */
    public void release() {
        if (connection != null) {
            connection.setEventCallback(owner);
        }
    }

    @Override
    public void run() {
        started = true;

        //不可用
        if (!bluetoothAdapter.isEnabled()) {
            disconnect();
            //不可用
            onFailure(new TaskMessage(this));
            connected = false;
        } else if (connection == null) {
            // The connection is fetched again for later runs, but this run still reports failure.
            connection = BleManager.getInstance();
            disconnect();
            //连接未初始化
            onFailure(new TaskMessage(this));
        } else {

            connected = connection.isConnected();
            if (!connected) {
                // Failure is reported before disconnecting, and performTask is never reached.
                onFailure(new TaskMessage("ble not connected",this));
                disconnect();
                return;
            }

            release();
            //执行work
            performTask();
            // The task disconnects after every performTask that returns, whether it succeeded or
            // failed.
            disconnect();
            idle = true;
        }
    }

    /**
     * 写入数据
     */
    public boolean writeData(byte[] data) {
        boolean sent = false;
        if (connection != null) {
            // Returns the result of the manager. A missing connection returns false and also
            // reports a failure.
            sent = connection.sendCommand(data);
        } else {
            onFailure(new TaskMessage(this));
        }
        return sent;
    }

    //执行work
    public abstract void performTask();

    /**
     * 重置
     */
    public void reset() {
        idle = true;
        disconnect();
    }

    /**
     * 断开
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 等待繁忙
     * @param timeoutMs TimeoutMs
     */
    public boolean waitWhileBusy(int timeoutMs) {
        // The loop polls every 10 ms. For example, timeoutMs 3000 gives 300 polls. A timeoutMs
        // below 10 gives 0 polls, so the method returns false at once.
        int intervalMs = 10;
        int numIntervals = timeoutMs / intervalMs;
        // Polling stops when the task becomes idle, an indication arrives, or the polls run out.
        while (!idle && (numIntervals > 0) && !indicated) {


            numIntervals--;
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                // An interrupt is caught and the loop continues, so it does not end the wait.
                e.printStackTrace();
            }
        }
        // Returns true when the wait ended early and false when it timed out.
        return numIntervals > 0;
    }

    /**
     * 执行工作
     */
    public void execute() {
        BleLog.i(" -----------in work here ---------------");
        // idle is cleared before submission so that waitWhileBusy inside performTask actually
        // blocks. If the executor is null nothing runs and the task stays busy.
        idle = false;
        executor = connection.getExecutor();
        if (executor != null) {
            executor.execute(this);
        }
    }

    /**
     * 繁忙
     * @return boolean
     */
    public boolean isBusy() {
        return !idle;
    }

    /**
     * 核实总量: 1 到 numBytes - 1 之和是否等于 checksum
     */
    public boolean checksumMatches(int numBytes, int checksum) {
        boolean result = true;
        int doublecheck = 0;
        // This sums 1 through numBytes-1, which is n(n-1)/2. For example, numBytes 4 gives 1+2+3 =
        // 6, so only checksum 6 matches. numBytes of 1 or less gives 0, and the int sum wraps for
        // numBytes of 65537 or more.
        for (int i = 1; i<numBytes; i++) {
            doublecheck += i;
        }
        if (doublecheck != checksum){
            result = false;
        }
        return result;
    }

    @Override
    public void onLog(String message) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Passes the raw value of the characteristic on to the subclass through onIndicate.
        onIndicate(characteristic.getValue());
    }

    @Override
    public void onStart(TaskMessage message) {
        // Each of the four TaskCallback forwards does nothing when no callback was given.
        if (callback != null) {
            callback.onStart(message);
        }
    }

    @Override
    public void onFailure(TaskMessage message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    @Override
    public void onRetry(TaskMessage message) {
        if (callback != null) {
            callback.onRetry(message);
        }
    }

    @Override
    public void onSuccess(TaskMessage message) {
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    protected abstract void onIndicate(byte[] value);
}
