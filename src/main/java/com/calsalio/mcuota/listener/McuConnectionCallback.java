package com.calsalio.mcuota.listener;

/**
 * 简化的连接与消息回调接口。
 *
 * 用于向上层通知连接状态变化以及接收到的消息数据。
 */
public interface McuConnectionCallback {

    /**
     * 当设备连接建立时触发。
     */
    void onConnected();

    /**
     * 当设备连接断开时触发。
     */
    void onDisconnected();

    /**
     * 当接收到 MCU 回传的消息时触发。
     *
     * @param msg 接收到的字符串消息内容
     */
    void onMessage(String msg);
}
