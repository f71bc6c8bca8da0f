/*
 * Generic Bluetooth connection contract: an LE scan with a timeout reports through ScanCallback2,
 * and connectMonitor links a T device to connection and RSSI signal callbacks. read and write take
 * F requests; disconnect and isConnected accept a device or a MAC string, and onDestory ends the
 * connector.
 */
package com.calsalio.library.connect;

import com.calsalio.library.connect.callback.ConnectCallback;
import com.calsalio.library.connect.callback.ScanCallback2;
import com.calsalio.library.connect.callback.SignalCallback;

/**
 * 通用蓝牙连接接口
 *
 * @param <T> 设备类
 * @param <F> 请求参数
 */
public interface BleConnector<T, F> {
    void startLeScan(int timeOut, ScanCallback2 callback);

    void stopLeScan();

    boolean isScanning();

    void connectMonitor(T detail, ConnectCallback connectCallback, SignalCallback signalCallback);

    void read(F readReq);

    void write(F writeReq);

    void disconnect(String mac);

    void disconnect(T mac);

    boolean isConnected(T mac);

    boolean isConnected(String address);

    void onDestory();
}
