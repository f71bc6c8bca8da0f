/*
 * Serializable request object, so it can travel as an extra in the Intent that starts
 * H5PlugIntentService.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * What H5PlugIntentService is asked to load: the device's plug.
 */
public class H5PlugIntentBean implements Serializable {
    private DeviceBean deviceBean;
    /**
     * Defaults to false until setHasNewVersion is called.
     */
    private boolean hasNewVersion;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
