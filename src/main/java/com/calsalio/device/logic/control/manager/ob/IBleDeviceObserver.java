/*
 * Callbacks for one Bluetooth device: its frames, its link, its readiness, errors and battery.
 */
package com.calsalio.device.logic.control.manager.ob;

/**
 * Hears a Bluetooth device: the frames it sends, its link, its handshake and its battery.
 */
public interface IBleDeviceObserver {
    void onReceive(int cmd, byte[] bytes, String hex);

    void onDeviceOnlineListener(boolean isConnect, String mac);

    void onDeviceReconnect(String mac);

    void onDeviceError(String msg);

    void onDeviceReady(String mac);

    void onPower(int power);

    /**
     * The MAC to link to; null means registerObserver ignores the observer.
     */
    String getTargetDeviceMacAddress();
}
