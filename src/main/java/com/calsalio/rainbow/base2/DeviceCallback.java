/*
 * A callback that receives the DeviceBean picked from a device selection.
 */
package com.calsalio.rainbow.base2;

import com.calsalio.basic.model.DeviceBean;

public interface DeviceCallback {
    void onDeviceSelected(DeviceBean device);
}
