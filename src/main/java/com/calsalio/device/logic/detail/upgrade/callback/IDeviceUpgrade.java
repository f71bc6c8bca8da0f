package com.calsalio.device.logic.detail.upgrade.callback;

/**
 * The upgrade screen's side of a firmware upgrade.
 */
public interface IDeviceUpgrade {
    void upgradeProgress(int progress);

    void upgradeSuccess();

    void upgradeFailed(Throwable e);
}
