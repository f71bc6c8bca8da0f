/*
 * Extends the connection callback with the device's own handshake: reconnect attempts, a refused
 * authentication, and readiness for commands.
 */
package com.calsalio.bluetoothbase.callback;

/**
 * Connection events with the device's own handshake: a reconnect attempt, a refused
 * authentication and the moment the device has accepted the app (ready for commands).
 */
public interface IDeviceConnectCallback extends IConnectCallback {
    void onReconnect(String mac);

    void onDenied(String mac);

    void onReady();
}
