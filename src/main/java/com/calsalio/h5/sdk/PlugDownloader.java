/*
 * Implements the untyped PlugOperator interface by casting each Object argument to its concrete
 * type and forwarding to a typed overload. Every typed overload delegates to the DownloadManager
 * singleton. A wrong argument type fails with ClassCastException at the cast, before
 * DownloadManager is reached. release frees the same singleton that SdkLifeCycle.onTerminate
 * releases.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.down.DownloadManager;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.library.h5.PlugOperator;

public class PlugDownloader implements PlugOperator {

    @Override
    public void download(Object listener) {
        download((OnPlugDownloadListener) listener);
    }

    @Override
    public void downloadH5Plug(Object param, Object listener) {
        downloadH5Plug((H5DevicePlugBean) param, (OnPlugDownloadListener) listener);
    }

    @Override
    public void downloadPlug(Object param, Object listener) {
        downloadPlug((DeviceBean) param, (OnPlugDownloadListener) listener);
    }

    public void downloadPlug(DeviceBean device, OnPlugDownloadListener listener) {
        DownloadManager.getInstance().downloadPlug(device, listener);
    }

    public void downloadH5Plug(H5DevicePlugBean device, OnPlugDownloadListener listener) {
        // Calls the DownloadManager.downloadPlug overload that takes an H5DevicePlugBean, not a
        // DeviceBean.
        DownloadManager.getInstance().downloadPlug(device, listener);
    }

    public void download(OnPlugDownloadListener listener) {
        DownloadManager.getInstance().download(listener);
    }

    @Override
    public void release() {
        DownloadManager.getInstance().release();
    }
}
