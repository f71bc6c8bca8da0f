/*
 * Called on the socket's reader thread, once per MAC in each send round.
 */
package com.calsalio.udp.core.smartlink.callback;

/**
 * Told of each device that announces itself on the local network after the smart link.
 */
public interface DeviceFoundCallback<T> {

    void onDeviceFound(T device);
}
