/*
 * Every method has an empty body, so a listener overrides only the events it uses. The two list
 * methods take any number of devices, including none.
 */
package com.calsalio.bind.logic.sdk.callback;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * A bind screen's scan listener: the progress of the scan (0..100), why it failed, and the devices
 * found so far (onScanResult for the bind screens, onUpdateScanList for the guided bind).
 */
public abstract class ScanCallback {
    public void onScanProgress(int progress) {
    }

    public void onScanFailed(String error) {
    }

    public void onScanResult(DeviceProductBean... devices) {
    }

    public void onUpdateScanList(DeviceProductBean... devices) {
    }
}
