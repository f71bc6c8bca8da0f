/*
 * Registers VersionChecker with LifeCycleManager when the application is created; onTerminate does
 * nothing.
 */
package com.calsalio.version.lib;

import android.app.Application;

import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.sdk.LifeCycleManager;

public class VersionInitializer implements ApplicationLifecycle {

    @Override
    public void onCreate(Application application) {

        LifeCycleManager.register(VersionChecker.class);

    }

    @Override
    public void onTerminate() {

    }
}
