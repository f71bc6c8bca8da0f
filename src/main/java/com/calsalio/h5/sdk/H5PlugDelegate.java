/*
 * Adapts plug download calls from PlugCallback to the DownloadManager singleton. Each call wraps
 * the caller's PlugHandler in a new OnH5PlugListener and hands it to DownloadManager.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.callback.OnH5PlugListener;
import com.calsalio.h5.sdk.down.DownloadManager;
import com.calsalio.library.h5.PlugCallback;
import com.calsalio.library.h5.base.PlugHandler;

public class H5PlugDelegate implements PlugCallback<DeviceBean> {
    @Override
    public void downloadPlug(DeviceBean param, PlugHandler handler) {
        DownloadManager.getInstance().downloadPlug(param, new OnH5PlugListener(handler));
    }

    @Override
    public void download(PlugHandler handler) {
        DownloadManager.getInstance().download(new OnH5PlugListener(handler));
    }
}
