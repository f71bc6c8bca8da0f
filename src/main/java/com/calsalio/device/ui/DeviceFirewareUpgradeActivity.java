/*
 * Firmware upgrade screen. initView reads the device and firmware beans from the intent, shows the
 * old and new versions, and looks up the upgrader by the device's module id. A tap hands both
 * beans to that upgrader, which reports back through the IDeviceUpgrade methods this activity
 * implements; those update the status line and the button. onDestroy releases the upgrader.
 */
package com.calsalio.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

/**
 * Shows the device's firmware and the newer version, and upgrades it with the upgrader
 * registered for the device's module.
 */
public class DeviceFirewareUpgradeActivity extends BaseDeviceActivity implements IDeviceUpgrade {
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmware;
    /**
     * Null when no device bean was passed or no upgrader is registered for its module;
     * onUpgradeClick then only shows a tip.
     */
    private IModuleUpgradeFactory upgrader;
    private TextView statusText;
    private Button upgradeButton;

    @Override
    public int getLayoutId() {
        return R.layout.device_fireware_upgrade_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_detail_rom_version));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        // The extra key is spelled "FirewareUpdateBean"; a sender using any other key leaves
        // firmware null, the version text unset and upgrades blocked.
        firmware = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");
        TextView versionText = (TextView) findViewById(R.id.device_fireware_version);
        statusText = (TextView) findViewById(R.id.device_fireware_status);
        upgradeButton = (Button) findViewById(R.id.device_fireware_upgrade_btn);
        if (firmware != null) {
            versionText.setText(getString(R.string.device_fireware_versions, firmware.getOldDeviceVersion(), firmware.getNewDeviceVersion()));
        }
        upgrader = deviceBean == null ? null : DeviceUpgradeManager.getInstance().getModule(deviceBean.getModuleId());
        if (upgrader != null) {
            // This activity fills both leading arguments, and the upgrader reports progress back
            // through the IDeviceUpgrade methods below.
            upgrader.initUiUpgrade(this, this, new DeviceDetailPresent());
        }
    }

    public void onUpgradeClick(View view) {
        if (upgrader == null || firmware == null) {
            tips(getString(R.string.device_fireware_upgrade_nomudule));
            return;
        }
        // Disabled while an upgrade runs, so a second tap cannot start another; only upgradeFailed
        // enables it again, so after success it stays off.
        upgradeButton.setEnabled(false);
        // Shows 0 progress at once, before the upgrader's first upgradeProgress call arrives.
        statusText.setText(getString(R.string.device_fireware_progress, 0));
        upgrader.startDeviceUpgrade(deviceBean, firmware);
    }

    @Override
    public void upgradeProgress(int progress) {
        statusText.setText(getString(R.string.device_fireware_progress, progress));
    }

    @Override
    public void upgradeSuccess() {
        statusText.setText(getString(R.string.device_fireware_success));
    }

    @Override
    public void upgradeFailed(Throwable e) {
        upgradeButton.setEnabled(true);
        statusText.setText(getString(R.string.device_fireware_failed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upgrader != null) {
            upgrader.release();
        }
    }
}
