/*
 * DeviceControlDelegate.send applies it to every command when one is set.
 */
package com.calsalio.device.logic.control.callback;

/**
 * A screen's own form of its commands: turns the JSON it sends into what the device takes.
 */
public interface IDataConver {
    String convert(String json);
}
