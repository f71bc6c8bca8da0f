/*
 * Binding for the BLE + Wi-Fi flow. Its module type is BLE because the device is reached over
 * Bluetooth first.
 */
package com.calsalio.bind.logic.api.bind.modules.blewifi;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.binding.BaseDeviceBinding;

/** Binds devices that get the router over Bluetooth LE and then join Wi-Fi. */
public class BleWiFiBinding extends BaseDeviceBinding {
    public BleWiFiBinding() {
        super(ModuleType.BLE);
    }
}
