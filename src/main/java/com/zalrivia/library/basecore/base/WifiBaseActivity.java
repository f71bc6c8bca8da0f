/*
 * A base Activity for Wi-Fi devices that sets up a DeviceControlDelegate from the parsed
 * DeviceBean and the subclass's converter and update listener. It forwards onResume, onPause and
 * onDestroy to the delegate. The delegate exists only when a device bean was found, so each
 * forward checks for null.
 */
package com.zalrivia.library.basecore.base;

import android.os.Bundle;

import com.calsalio.device.logic.control.DeviceControlDelegate;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.OnUpdateInView;

public abstract class WifiBaseActivity extends DevBaseActivity {
    protected DeviceControlDelegate mDeviceControlDelegate;
    /**
     * The polling interval in milliseconds, passed to the delegate in onCreate.
     */
    protected int refresh_time = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean is parsed before super.onCreate so the delegate can be built and asked for the
        // device config first.
        paserBudle();
        if (mDeviceBean != null) {
            mDeviceControlDelegate = new DeviceControlDelegate();
            mDeviceControlDelegate.onCreate(mDeviceBean, getIDataConver());
            mDeviceControlDelegate.setOnUpdateInView(getOnUpdateInView());
            mDeviceControlDelegate.setInterval(refresh_time);
            mDeviceControlDelegate.getDeviceConfig();
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract IDataConver getIDataConver();

    protected abstract OnUpdateInView getOnUpdateInView();

    @Override
    protected void onResume() {
        super.onResume();
        if (mDeviceControlDelegate != null) {
            mDeviceControlDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDeviceControlDelegate != null) {
            mDeviceControlDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDeviceControlDelegate != null) {
            mDeviceControlDelegate.onDestroy();
        }
    }
}
