/*
 * Base for the OTA command steps. start hands the task to the device's executor, and run calls
 * send, then polls for up to ACK_TIMEOUT_MS until ackReceived is set, retrying up to MAX_RETRIES
 * times. Subclasses build the payload in send and set ackReceived in handleResponse, which they
 * call from the BLE success callback that sendCommand registers. The flag is therefore written by
 * that callback and read by the worker thread, and cancel sets a flag that both polling loops
 * check.
 */
package com.calsalio.mcuota.upgrade;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.ble.OpenPlatformDevice;
import com.calsalio.mcuota.listener.UpgradeListener;
import com.calsalio.mcuota.model.UpgradeEvent;

import java.util.concurrent.ExecutorService;

public abstract class UpgradeTask implements IBleCallback<CmdInfo>, UpgradeListener, Runnable {

    public static final int ACK_TIMEOUT_MS = 5000; // 每次等待 ACK 最长5秒
    public static final int MAX_RETRIES = 3; // 最多尝试3次

    protected UpgradeListener listener;
    protected OpenPlatformDevice device;

    protected boolean cancelled;
    protected boolean ackReceived;
    protected int retriesLeft;

    private ExecutorService executor;

    public UpgradeTask(OpenPlatformDevice device, UpgradeListener listener) {
        this.listener = listener;
        cancelled = false;
        this.device = device;
        retriesLeft = MAX_RETRIES;
    }

    @Override
    public void run() {
        // retriesLeft drops before each send, so it is 0 during the third attempt.
        while (!this.cancelled && this.retriesLeft > 0) {
            this.retriesLeft--;
            send();
            waitForAck(ACK_TIMEOUT_MS);
            if (ackReceived) {
                onFinished(new UpgradeEvent(this));
                return;
            }
            // 失败，继续循环重试
        }
        if (this.cancelled) {
            return;
        }
        onError(new UpgradeEvent("No ack after retry many times", this));
    }

    public abstract void send();

    protected abstract void handleResponse(byte[] value);

    /**
     * 统一命令发送
     * @param data 发送的字节数据（可为空数组）
     * @param cmdType 命令类型（对应 CMD_xxx）
     */
    public void sendCommand(byte[] data, int cmdType) {
        if (device != null) {
            CmdInfo cmdInfo = new CmdInfo();
            cmdInfo.setBleTaskCallback(this);
            // The clone lets callers reuse and overwrite their buffer after sending.
            cmdInfo.setSendParameter(data.clone());
            cmdInfo.setMac(device.getMac());
            cmdInfo.setCmd(cmdType);
            cmdInfo.setLimitTime(ACK_TIMEOUT_MS); // 设置命令超时
            device.send(cmdInfo);
        } else {
            onError(new UpgradeEvent("McuBluetoothDevice is null!", this));
        }
    }

    /**
     * 取消当前升级任务
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * 等待设备 ACK，带超时控制
     *
     * @param timeoutMs 最大等待毫秒数
     * @return true = 超时前结束等待（收到 ACK 或被取消）；false = 超时
     */
    public boolean waitForAck(int timeoutMs) {
        // Polls in 10 ms steps, so 5000 ms gives at most 500 sleeps; a cancel or an ACK ends the
        // wait early.
        int waited = timeoutMs / 10;
        while (!cancelled && waited > 0 && !ackReceived) {
            waited--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (waited <= 0) {
            return false;
        }
        return true;
    }

    public void start() {
        // With no executor the task never runs and nothing is reported.
        executor = device.getExecutor();
        if (executor != null) {
            executor.execute(this);
        }
    }

    /**
     * retriesLeft starts at MAX_RETRIES and run decrements it before each send. Errors raised in a
     * constructor or during the first two attempts are therefore dropped, and only those from the
     * third attempt or later reach the listener.
     */
    @Override
    public void onError(UpgradeEvent event) {
        // 仅在重试次数用尽后才通知错误
        if (listener != null && retriesLeft == 0) {
            listener.onError(event);
        }
    }

    @Override
    public void onProgress(UpgradeEvent event) {
        if (listener != null) {
            listener.onProgress(event);
        }
    }

    @Override
    public void onFinished(UpgradeEvent event) {
        if (listener != null) {
            listener.onFinished(event);
        }
    }
}
