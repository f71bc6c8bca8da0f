/*
 * Reports each written packet by its number and the total count, or an error.
 */
package com.calsalio.library.ble.callback;

/**
 * 数据拆包监听
 */
public interface PacketCallback {
    void onPacket(int num, int total, byte[] data);

    void onError(Exception e);
}
