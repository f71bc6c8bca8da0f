/*
 * Connection stage callbacks that BleDevice forwards on its handler thread.
 */
package com.zalrivia.library.ble.android.a;

/**
 * 蓝牙连接回调事件
 */
public interface ConnectListener {
    void onConnecting();
    void onConnectSuc();
    void onConnectFail(int errCode, String errMsg);
    void onDisConnect();
}
