/*
 * Uses a ZigBeeControlSDK in place of the Wi-Fi one and adds a one-argument onCreate.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.WiFiDeviceControlSDK;
import com.calsalio.device.sdk.ZigBeeControlSDK;

/**
 * The controller of a ZigBee device behind a gateway: its data comes over MQTT.
 */
public class ZigbeeControlDelegate extends DeviceControlDelegate {
    public void onCreate(DeviceBean deviceBean) {
        // Passes no converter, so send forwards command text unchanged.
        onCreate(deviceBean, null);
    }

    @Override
    protected WiFiDeviceControlSDK createControlSdk(DeviceBean deviceBean) {
        return new ZigBeeControlSDK(deviceBean);
    }
}
