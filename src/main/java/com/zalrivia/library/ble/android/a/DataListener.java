/*
 * Receives the value bytes when a subscribed characteristic reports a change.
 */
package com.zalrivia.library.ble.android.a;

/**
 *  蓝牙数据回调事件
 */
public interface DataListener {
    void onDataChanged(byte[] data);
}
