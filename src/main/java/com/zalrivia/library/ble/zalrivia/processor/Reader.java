/*
 * A blocking source of packets from the device, closed when a transfer ends.
 */
package com.zalrivia.library.ble.zalrivia.processor;

/**
 * 从设备读数据的通道; read等待最多seconds秒, 超时返回null
 */
public interface Reader {
    byte[] read(int seconds);

    void close();
}
