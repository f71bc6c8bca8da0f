/*
 * One instance per process that forwards each call unchanged to BindFlowManager's instance. It
 * keeps no state of its own, so both entry points behave exactly like the BindFlowManager methods
 * they call.
 */
package com.calsalio.bind.ui;

import android.app.Activity;

import com.calsalio.bind.logic.api.bind.listener.OnBindDeviceListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;

/** The router's entry to the bind screens. */
public class BindUiManager {
    private static BindUiManager instance;

    public static synchronized BindUiManager getInstance() {
        if (instance == null) {
            instance = new BindUiManager();
        }
        return instance;
    }

    /** Opens the device type screen, with the scan page configured by the bean. */
    public void startScanBind(Activity activity, OnBindDeviceListener listener, ScanHeadIconConfigBean config) {
        BindFlowManager.getInstance().startScanBind(activity, listener, config);
    }

    /** Starts the bind flow of the given kind (BindFlowManager.ACTION_*). */
    public void startBind(Activity activity, OnBindDeviceListener listener, int type, DeviceProductBean product) {
        // type picks the flow and product is the product it starts with; both are passed through
        // unchecked.
        BindFlowManager.getInstance().startBind(activity, listener, type, product);
    }
}
