/*
 * Mutable Serializable step record, so each step can be sent as an extra; which fields matter
 * depends on status.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * One step of H5PlugIntentService's plug loading, as it broadcasts it (status 1000 start, 1002
 * progress, 1003 path, 1004 newer version, 1005 error, 1006 end).
 */
public class H5GetPlugBean implements Serializable {
    private int status;
    /**
     * Meaningful with status 1002; other steps leave it at 0 unless it is set.
     */
    private int progess;
    /**
     * errId and errMsg describe a status 1005 error, and h5PlugPath carries the status 1003 path.
     */
    private int errId;
    private String errMsg;
    private String h5PlugPath;
    private H5DevicePlugBean h5DevicePlugBean;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgess() {
        return progess;
    }

    public void setProgess(int progess) {
        this.progess = progess;
    }

    public int getErrId() {
        return errId;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getH5PlugPath() {
        return h5PlugPath;
    }

    public void setH5PlugPath(String h5PlugPath) {
        this.h5PlugPath = h5PlugPath;
    }

    public H5DevicePlugBean getH5DevicePlugBean() {
        return h5DevicePlugBean;
    }

    public void setH5DevicePlugBean(H5DevicePlugBean h5DevicePlugBean) {
        this.h5DevicePlugBean = h5DevicePlugBean;
    }
}
