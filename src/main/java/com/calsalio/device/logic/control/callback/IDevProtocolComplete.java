/*
 * DeviceControlDelegate calls both methods in turn, config first, after each successful protocol
 * load.
 */
package com.calsalio.device.logic.control.callback;

/**
 * Hears the config and run JSON a device's protocol describes, once it has loaded.
 */
public interface IDevProtocolComplete {
    void onDevConfigProtocolComplete(String configData);

    void onDevRunProtocolComplete(String runData);
}
