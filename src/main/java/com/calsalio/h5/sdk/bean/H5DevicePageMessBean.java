/*
 * Serializable single-field holder, so it can be put into an Intent or Bundle as an extra.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * An unpacked plug page on disk: the folder that holds its index.html.
 */
public class H5DevicePageMessBean implements Serializable {
    private String h5LocalPathUrl;

    public String getH5LocalPathUrl() {
        return h5LocalPathUrl;
    }

    public void setH5LocalPathUrl(String h5LocalPathUrl) {
        this.h5LocalPathUrl = h5LocalPathUrl;
    }
}
