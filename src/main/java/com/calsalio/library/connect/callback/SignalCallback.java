/*
 * Receives an integer RSSI value; BleConnector.connectMonitor takes it.
 */
package com.calsalio.library.connect.callback;

/**
 * 信号值返回回调
 */
public interface SignalCallback {
    void onSignal(int rssi);
}
