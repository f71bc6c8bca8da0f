/*
 * Runs a background tick loop that counts scan or bind progress once per interval and reports it
 * through the two abstract callbacks until a timeout count is passed. The constructor starts one
 * worker thread that holds the byte-array monitor for its whole loop and releases it only while
 * waiting. startScan, startBind, pause and shutdown change the shared step and then wake the
 * worker through setStep. Subclasses receive progress on the worker thread while that monitor is
 * held.
 */
package com.calsalio.bind.sdk;

import com.calsalio.bind.util.BindConst;

public abstract class BindWorker {

    protected boolean running = true; // 线程活动标识
    /**
     * Zero-length array used only as the monitor that the worker waits on and setStep notifies.
     */
    private byte[] lock = new byte[0];
    public Thread thread = null;
    // 扫描进度
    private float scanProgress = 0;
    // 绑定进度
    private float bindProgress = 0;

    private BindConst.BindStep step = BindConst.BindStep.WAIT;

    /**
     * Milliseconds between ticks; with the defaults of 1000 and a timeout of 100, a scan reports 1
     * to 100 roughly a second apart before falling back to WAIT.
     */
    protected int interval = 1000;

    private int scanTimeout = 100;
    private int bindTimeout = 100;

    public BindWorker() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case SCAN:
                                    // A timed-out step returns false, so the loop goes round
                                    // without waiting, sees WAIT and blocks until setStep
                                    // notifies.
                                    if (scanStep()) {
                                        lock.wait(interval);
                                    }
                                    break;
                                case BIND:
                                    if (bindStep()) {
                                        lock.wait(interval);
                                    }
                                    break;
                                case WAIT:
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both a normal EXIT and an interrupt, so a stopped worker leaves
                    // both counters at zero.
                    scanProgress = 0;
                    bindProgress = 0;
                }
            }
        }, "BindThreadSDK");
        thread.start();
    }

    private boolean scanStep(){
        scanProgress += 1.0f;
        // The counter is checked after incrementing, so a timeout of 0 or less switches to WAIT on
        // the first tick without any callback.
        if(scanProgress > scanTimeout){
            step = BindConst.BindStep.WAIT;
            return false;
        }
        onScanProgress(scanProgress,scanTimeout);
        return true;
    }

    private boolean bindStep(){
        bindProgress += 1.0f;
        if(bindProgress > bindTimeout){
            step = BindConst.BindStep.WAIT;
            return false;
        }
        onBindProgress(bindProgress,bindTimeout);
        return true;
    }

    private boolean bindStepRetry(){
        bindProgress += 1.0f;
        if(bindProgress > bindTimeout){
            step = BindConst.BindStep.WAIT;
            return false;
        }
        onBindProgress(bindProgress,bindTimeout);
        return true;
    }

    protected abstract void onScanProgress(float progress,float max);
    protected abstract void onBindProgress(float progress,float max);

    public void setInterval(int interval) {
        // Zero or negative values are ignored and the previous interval is kept.
        if(interval > 0){
            this.interval = interval;
        }
    }

    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void setBindTimeout(int bindTimeout) {
        this.bindTimeout = bindTimeout;
    }

    // 开始扫描
    protected void startScan() {
        scanProgress = 0;
        bindProgress = 0;
        setStep(BindConst.BindStep.SCAN);
    }

    // 开始绑定
    protected void startBind() {
        scanProgress = 0;
        bindProgress = 0;
        setStep(BindConst.BindStep.BIND);
    }

    // 暂停
    protected void pause() {
        setStep(BindConst.BindStep.WAIT);
    }

    // 结束
    protected void shutdown() {
        // Clearing running and interrupting ends the loop whether the worker is mid-wait (through
        // InterruptedException) or between ticks.
        running = false;
        scanProgress = 0;
        bindProgress = 0;
        if (thread != null){
            thread.interrupt();
        }
        setStep(BindConst.BindStep.EXIT);
    }

    private void setStep(BindConst.BindStep step) {
        this.step = step;
        // notifyAll needs the monitor, which the worker holds except while waiting, so a
        // short-lived thread takes it and the caller never blocks on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        },"bind").start();
    }

}
