/*
 * Connection outcome: connected with the last gatt and its state, failure text, or a disconnection
 * tip.
 */
package com.calsalio.library.connect.callback;

import android.bluetooth.BluetoothGatt;

public interface ConnectCallback {
    //连接上智能设备，可开始做操作
    void onConnected(BluetoothGatt lastGatt, int state);

    void onFailure(String info);

    //连接断开时的回调
    void onDisconnected(String tip);
}
