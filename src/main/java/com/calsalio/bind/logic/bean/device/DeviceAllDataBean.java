/*
 * Carries the category list; dataVersion is kept with the data but has no getter here.
 */
package com.calsalio.bind.logic.bean.device;

import java.io.Serializable;
import java.util.List;

/** The server's category list (getDeviceTypeAndHot): the device types and the list's version. */
public class DeviceAllDataBean implements Serializable {
    private int dataVersion;
    private List<DeviceTypeIdBean> deviceTypeVos;

    public List<DeviceTypeIdBean> getDeviceTypeVos() { return deviceTypeVos; }
}
