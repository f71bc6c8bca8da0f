/*
 * Only deviceBean has a setter; the other fields keep the values the object was created or parsed
 * with.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * A product's H5 plug as the cloud lists it: version, zip URL and MD5, status (2: the update is
 * required) and release note; the device it was asked for rides along.
 */
public class H5DevicePlugBean implements Serializable {
    private String productId;
    private String mainVersion;
    private String url;
    private String fileMd5;
    /**
     * Kept as a String, so a check for the required status compares against "2", not the number 2.
     */
    private String status;
    private String releaseNote;
    /**
     * The only mutable field; attaching the device lets one object carry both the listing and the
     * device it is for.
     */
    private DeviceBean deviceBean;

    public String getProductId() {
        return productId;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getStatus() {
        return status;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }
}
