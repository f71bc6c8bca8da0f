/*
 * The byte-level counterpart of IDataConver, held by BleConfig.
 */
package com.calsalio.device.logic.control.callback;

/**
 * A Bluetooth screen's own form of its commands: turns the text it sends into the bytes the device
 * takes.
 */
public interface IDataConverter {
    byte[] convertToBytes(String data);
}
