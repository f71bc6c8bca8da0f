/*
 * Flags a device bean as invalid when it is null, lacks an id or MAC address, or has a zero type
 * or subtype id.
 */
package com.calsalio.rainbow.rebase.util;

import com.calsalio.basic.model.DeviceBean;

public class DeviceBeanChecker {
    public static boolean isInvalid(DeviceBean deviceBean) {
        return !(deviceBean != null
                && deviceBean.getDeviceId() != null
                && deviceBean.getMacAddress() != null
                && deviceBean.getDeviceTypeId() != 0
                && deviceBean.getDeviceSubtypeId() != 0);
    }
}
