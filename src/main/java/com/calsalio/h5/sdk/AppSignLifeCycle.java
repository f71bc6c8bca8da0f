/*
 * Application lifecycle hook that requires an app sign. On creation it runs the base registration,
 * registers H5PlugDelegate, rejects an empty sign and initializes H5SdkManager with it.
 */
package com.calsalio.h5.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LifeCycleManager;

public class AppSignLifeCycle extends SdkLifeCycle {


    private String appSign = null;

    public AppSignLifeCycle(String appSign) {
        this.appSign = appSign;
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        LifeCycleManager.register(H5PlugDelegate.class);
        // Checked after both registrations, so an empty sign throws with those registrations
        // already made.
        if (TextUtils.isEmpty(appSign)) {
            throw new IllegalArgumentException("appSign is null");
        }
        Logc.debug("appSign:" + appSign);

        H5SdkManager.getInstance().init(application, appSign);

    }

    /**
     * Empty override, so the base class's DownloadManager release does not run for this subclass.
     */
    @Override
    public void onTerminate() {

    }
}
