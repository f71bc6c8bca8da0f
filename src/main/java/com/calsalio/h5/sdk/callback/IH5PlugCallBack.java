/*
 * Listener for the steps of a plug load: start, progress, the ready page path, an offered newer
 * plug, failure with an id and message, and the end.
 */
package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

/**
 * Hears H5BasePlugManager's loading of a device's plug.
 */
public interface IH5PlugCallBack {
    void onStart();

    void onProgess(int progess);

    void onH5PlugPath(String h5path);

    void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean);

    void onH5PlugGetFailed(int errId, String errMsg);

    void onFinish();
}
