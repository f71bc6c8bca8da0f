/*
 * A sink for packets sent to the device, closed when a transfer ends.
 */
package com.zalrivia.library.ble.zalrivia.processor;

/**
 * 向设备写数据的通道
 */
public interface Writer {
    void write(byte[] data);

    void close();
}
