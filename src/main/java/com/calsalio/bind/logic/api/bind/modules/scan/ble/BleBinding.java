/*
 * Binding for the BLE scan flow; it passes the BLE module type to BaseDeviceBinding.
 */
package com.calsalio.bind.logic.api.bind.modules.scan.ble;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.binding.BaseDeviceBinding;

/** Binds devices found by the Bluetooth LE scan. */
public class BleBinding extends BaseDeviceBinding {
    public BleBinding() {
        super(ModuleType.BLE);
    }
}
