/*
 * Implemented by the real-time screen; BleMattressPresenter invokes the link and real-time methods
 * on the UI thread.
 */
package com.calsalio.mattressdevs.ble;

/**
 * What the real-time screen of a BLE mattress hears from its presenter: link state, real-time
 * data (or that none came), the release of the link, and the device's raw frames, readiness,
 * idle state, status and results.
 */
public interface BleMattressCallback {
    void onReceive(byte[] bytes);

    void onReady();

    void onIdle();

    void onStatusChanged(int status);

    void onConnected();

    void onConnecting();

    void onDisconnected();

    void onResult(boolean success, int code);

    void onRelease();

    void onRealTimeData(byte[] data);

    /**
     * Sent when requested real-time data does not come: either the link dropped before the request
     * ran, or the device reported idle.
     */
    void onRealTimeFailed();
}
