/*
 * Result of a finished plug download, Serializable so it can travel as an Intent extra. The
 * setters fill it, and only the URL is read back, by OnH5PlugListener.
 */
package com.calsalio.h5.sdk.down.bean;

import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;

import java.io.Serializable;

/**
 * A plug ready to open: its page on disk, the URL of its index.html and the control page's
 * parameters.
 */
public class H5DownBean implements Serializable {
    private H5DevicePageMessBean devicePageMessBean;
    private H5PackParamBean packParamBean;
    /**
     * Null until setUrl is called; OnH5PlugListener passes it on as is.
     */
    private String url;

    public void setDevicePageMessBean(H5DevicePageMessBean devicePageMessBean) {
        this.devicePageMessBean = devicePageMessBean;
    }

    public void setPackParamBean(H5PackParamBean packParamBean) {
        this.packParamBean = packParamBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
