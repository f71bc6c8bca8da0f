/*
 * Receives transfer events: optional head and progress hooks, then either the received data on
 * completion or an error type and message.
 */
package com.zalrivia.library.ble.zalrivia.common;

public abstract class TransferCallback {

    public void onGetCmdHead(ProtocolHead head) {
    }

    /**
     * 数据接收进度变化
     */
    public void onDataProgress(int i) {
    }

    /**
     * 接收模式获取到设备端发送过来的数据
     */
    public abstract void onComplete(byte[] data);

    /**
     * 接收错误返回
     */
    public abstract void onError(int errorType, String msg);

}
