/*
 * Found devices arrive one per onScanResult call; onScanError carries why the scan stopped.
 */
package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/** Told of a device a module found, or why the scan stopped. */
public interface ScanCallback {
    void onScanResult(DeviceProductBean device);

    void onScanError(Throwable e);
}
