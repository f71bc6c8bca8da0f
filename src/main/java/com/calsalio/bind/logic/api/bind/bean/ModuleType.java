/*
 * BaseDeviceBinding stamps a device with its binding's type in bindDevice.
 */
package com.calsalio.bind.logic.api.bind.bean;

/** The kind of module a found device talks through, set when it is ready to bind. */
public enum ModuleType {
    WIFI, BLE, AP, NEWSDK
}
