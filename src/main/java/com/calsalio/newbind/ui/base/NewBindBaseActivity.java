/*
 * Subclasses get the device from the intent extra in initView, and they must call super.initView
 * before using any bind-type check. Every check reads deviceProductBean or targetDevice and
 * answers false while these are null. Each forward move packs the device into a new bundle, and
 * jumpToBind also packs the router, under the two keys below. This lets the next screen's initView
 * find them again. When the session ends, BindManager is released and the screen closes.
 */
package com.calsalio.newbind.ui.base;

import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.utils.WifiUtils;
import com.calsalio.bind.ui.ui.DeviceReadmeActivity;
import com.calsalio.newbind.ui.BindManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.List;

/**
 * Base of the guided bind's screens: the device being bound (extra "DeviceProductBean"), the top
 * bar, moving on to the next screen, and what the device's bind type asks of the phone.
 */
public abstract class NewBindBaseActivity extends BaseActivity {
    /**
     * Every screen of the flow passes and reads the device under this key, so changing it breaks
     * the hand-over between screens.
     */
    public static final String DEVICE_PRODUCT_KEY = "DeviceProductBean";
    /**
     * The chosen router goes under this key, and only jumpToBind puts it there.
     */
    public static final String SSID_INFO_KEY = "SSidInfoBean";

    protected CommonTopBar topBar;
    /** The device this screen binds; null when the screen was opened without one. */
    protected DeviceProductBean deviceProductBean;
    /** The same device, under the name the binding screen uses. */
    protected DeviceProductBean targetDevice;

    @Override
    public void initView() {
        // With no extras, both device fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deviceProductBean = (DeviceProductBean) extras.getSerializable(DEVICE_PRODUCT_KEY);
            // Both fields refer to the same object, so a change made through one is seen through
            // the other.
            targetDevice = deviceProductBean;
        }
        // The top bar is optional. A layout without a tophead view leaves topBar null, and the
        // title and right-button setters then do nothing.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (topBar != null) {
            topBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
    }

    @Override
    protected void onLoginoutListener(String msg) {
        // The message is wrapped in an ApiResult so that both logout paths end in the same release
        // and close.
        ApiResult result = new ApiResult();
        result.setMsg(msg);
        onLoginoutListener(result);
    }

    /** The session ended: the bind can't go on. */
    protected void onLoginoutListener(ApiResult apiResult) {
        // The shared BindManager is released before this screen closes.
        BindManager.getInstance().release();
        closeActivity();
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    /**
     * Alias of setTopTitle.
     */
    protected void setTitleText(String title) {
        setTopTitle(title);
    }

    protected void setTopRightButton(int iconRes, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightImage(iconRes, listener);
        }
    }

    /** The bind help page. */
    public void onReadMe() {
        Bundle bundle = new Bundle();
        // The help page gets the device under the same key, even when it is null.
        bundle.putSerializable(DEVICE_PRODUCT_KEY, deviceProductBean);
        jumpToTarget(DeviceReadmeActivity.class, bundle);
    }

    public void jumpToTarget(Class<?> target, Bundle bundle) {
        android.content.Intent intent = new android.content.Intent(this, target);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startNextActivity(DeviceProductBean device, Class<?> target) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_PRODUCT_KEY, device);
        jumpToTarget(target, bundle);
    }

    protected void jumpToBind(DeviceProductBean device, SSidInfoBean router, Class<?> target) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_PRODUCT_KEY, device);
        bundle.putSerializable(SSID_INFO_KEY, router);
        jumpToTarget(target, bundle);
    }

    protected void openWifiSettings() {
        WifiUtils.openWifiSettings(this);
    }

    /** Bluetooth-bound devices need no Wi-Fi on the phone. */
    protected boolean skipEnvironmentCheck() {
        return deviceProductBean != null && BleModuleManager.isBleBindType(deviceProductBean.getBindType());
    }

    /** The device is set up through its own hotspot (it names one). */
    protected boolean isApBindMode() {
        // Only a null hotspot name means that the device does not use its own hotspot.
        return deviceProductBean != null && deviceProductBean.getApSsid() != null;
    }

    /** The phone is on the device's hotspot instead of the router. */
    protected boolean isDeviceApConnected() {
        String ssid = WifiUtils.getSsid(this);
        // No current SSID, or no device, gives false.
        return deviceProductBean != null && ssid != null && ssid.equals(deviceProductBean.getApSsid());
    }

    /** No device type to match: any device found will do. */
    protected boolean acceptsAnyDevice() {
        // A type id of 0 or below counts as unset.
        return targetDevice != null && targetDevice.getDeviceTypeId() <= 0;
    }

    /** Bluetooth finds every such device nearby, so the user picks one. */
    protected boolean needsDeviceSelect() {
        return targetDevice != null && BleModuleManager.isBleBindType(targetDevice.getBindType());
    }

    protected boolean showsScanList() {
        // Unlike needsDeviceSelect, this check goes by the bind mode set on the device, not by the
        // product's bind type.
        return targetDevice != null && targetDevice.getBindMode() == BindMode.BLE;
    }

    /** The device carries the list of products to look for (the radar's scan). */
    protected boolean showsDeviceList() {
        // True only when the device's object is a List. Any other object, or null, gives false.
        return targetDevice != null && targetDevice.getObject() instanceof List;
    }
}
