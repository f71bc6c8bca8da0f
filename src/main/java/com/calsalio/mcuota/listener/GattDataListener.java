package com.calsalio.mcuota.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * GATT通信层的原始数据监听器。
 * 用于接收 BLE GATT 通信层上传下来的原始数据，
 * 包括字节数组和字符串形式。
 */
public interface GattDataListener {

    /**
     * 接收到原始字节数据时回调。
     *
     * @param data 收到的字节数组
     */
    void onBytesReceived(byte[] data);

    /**
     * 接收到字符串形式数据时回调。
     *
     * @param msg 收到的字符串消息
     */
    void onStringReceived(String msg);

    /**
     * 收到 Notify 通知时的回调。
     *
     * @param gatt          当前 GATT 连接对象
     * @param characteristic 发生通知变化的特征
     */
    void onNotify(BluetoothGatt gatt,
                  BluetoothGattCharacteristic characteristic);
}
