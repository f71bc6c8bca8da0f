/*
 * Base SDK lifecycle: registers PlugDownloader with LifeCycleManager on creation and releases the
 * DownloadManager singleton on termination. AppSignLifeCycle reuses onCreate but overrides
 * onTerminate.
 */
package com.calsalio.h5.sdk;

import android.app.Application;

import com.calsalio.h5.sdk.down.DownloadManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LifeCycleManager;

public class SdkLifeCycle implements com.calsalio.sdk.SdkLifeCycle{
    @Override
    public void onCreate(Application application) {
        Logc.debug("##uu##clife.HeTBindSdkLifeCycle.onCreate");
        LifeCycleManager.register(PlugDownloader.class);

    }

    @Override
    public void onTerminate() {
        DownloadManager.getInstance().release();
    }
}
