package com.calsalio.bind.logic.api.bind.modules.ble;

/** The BLE module put under id 1 when a device's own module id has no module registered. */
public class BleModuleTwoRomImpl extends BleModule {
}
