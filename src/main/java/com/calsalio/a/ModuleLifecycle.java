/*
 * Application lifecycle hook that registers DemoModule's class with ModuleRegistry when the
 * application is created and does nothing on termination.
 */
package com.calsalio.a;

import android.app.Application;

import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.sdk.ModuleRegistry;

public class ModuleLifecycle implements ApplicationLifecycle {
    @Override
    public void onCreate(Application application) {

        ModuleRegistry.register(DemoModule.class);

    }

    @Override
    public void onTerminate() {

    }
}
