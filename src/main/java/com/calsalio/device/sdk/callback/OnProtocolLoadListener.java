/*
 * Two-outcome listener: the parsed DeviceJsonBean on success, or the cause on failure.
 */
package com.calsalio.device.sdk.callback;

import com.calsalio.device.sdk.bean.DeviceJsonBean;

/**
 * Hears whether the device's protocol loaded.
 */
public interface OnProtocolLoadListener {
    void onLoadSucess(DeviceJsonBean bean);

    void onLoadFailed(Throwable e);
}
