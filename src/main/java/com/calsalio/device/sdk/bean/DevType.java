/*
 * The kinds of device data and Bluetooth events.
 */
package com.calsalio.device.sdk.bean;

/**
 * What a piece of device data is.
 */
public enum DevType {
    DEV_CONFIG, DEV_RUN, DEV_ERR, DEV_BLE_DATA, DEV_BLE_ERR, DEV_BLE_READY, DEV_BLE_ONPOWER
}
