/*
 * Callbacks for one LAN device: its config, run and error data, and when it becomes reachable.
 */
package com.calsalio.device.logic.control.manager.ob;

/**
 * Hears a LAN (UDP) device: its data and whether it is reachable.
 */
public interface IDeviceObserver {
    void onConfigReceive(byte[] bytes, String data);

    void onRunReceive(byte[] bytes, String data);

    void onErrorReceive(byte[] bytes, String data);

    void onDeviceOnlineListener(boolean online, String devMac);

    /**
     * Matched to datagram MACs ignoring case.
     */
    String getTargetDeviceMacAddress();
}
