/*
 * Contract for a transfer that keeps registered callbacks, is started and cancelled with a
 * callback, and reports whether it is running and its progress.
 */
package com.zalrivia.library.ble.zalrivia.common;

public interface TransferListener{
    /**
     * 增加接收数据接口
     */
    void addCallback(TransferCallback transferCallback);

    /**
     * 移除接收数据接口
     */
    void removeCallback(TransferCallback transferCallback);

    /**
     * 开始传输
     */
    void start(TransferCallback transferCallback);

    /**
     * 取消传输
     */
    void cancel(TransferCallback callback);

    /**
     * 判断是否执行中
     */
    boolean isRunning();

    int getProgress();
}
