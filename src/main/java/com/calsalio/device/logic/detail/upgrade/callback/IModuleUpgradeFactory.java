package com.calsalio.device.logic.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

/**
 * Upgrades the firmware of one kind of module (registered in DeviceUpgradeManager by module id).
 */
public interface IModuleUpgradeFactory {
    void initUiUpgrade(Context context, IDeviceUpgrade upgradeCallback, Object presenter);

    void startDeviceUpgrade(DeviceBean device, FirmwareUpdateBean firmware);

    void release();
}
