/*
 * setEnabled only forwards the flag to UpgradeController's setIndicate and returns this, so it can
 * be chained after construction.
 */
package com.calsalio.mcuota.upgrade;

import com.calsalio.mcuota.ble.UpgradeController;

/**
 * The MCU firmware upgrade of an open-platform device, as an OtaTask for OtaManager. Enabled, the
 * device's indicate characteristic (ff03, BleUuidConfig's notify UUID) carries its answers too.
 */
public class McuUpgradeModel extends UpgradeController {
    public McuUpgradeModel setEnabled(boolean enabled) {
        setIndicate(enabled);
        return this;
    }
}
