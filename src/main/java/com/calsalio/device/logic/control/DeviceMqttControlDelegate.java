/*
 * Overrides only the SDK factory, which onCreate calls, so lifecycle and sending behave as in
 * DeviceControlDelegate.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.MqttDeviceControlSDK;
import com.calsalio.device.sdk.WiFiDeviceControlSDK;

/**
 * The controller of a Wi-Fi device that also pushes its data over MQTT.
 */
public class DeviceMqttControlDelegate extends DeviceControlDelegate {
    @Override
    protected WiFiDeviceControlSDK createControlSdk(DeviceBean deviceBean) {
        return new MqttDeviceControlSDK(deviceBean);
    }
}
