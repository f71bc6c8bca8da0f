/*
 * Application lifecycle hook that sets up logging when the app is created. It registers LogAdapter
 * with LifeCycleManager, takes the session length and debug switch from the optional config
 * (defaults 30 and true), and then initializes HetLogManager with the application.
 */
package com.calsalio.hetlogmanagersdk;

import android.app.Application;

import com.calsalio.library.log.bean.LogConfigBean;
import com.calsalio.log.Logc;
import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.sdk.LifeCycleManager;

public class LogModule implements ApplicationLifecycle {


    private LogConfigBean config;
    private Integer sessionSecond = 30;
    private boolean debugEnabled = true;

    public LogModule() {
    }

    public LogModule(LogConfigBean config) {
        this.config = config;
    }

    @Override
    public void onCreate(Application application) {
        LifeCycleManager.register(LogAdapter.class);
        if (config != null) {
            sessionSecond = config.getSessionSecond();
            debugEnabled = config.isDebug();
        }
        Logc.debugEnabled = debugEnabled;
        // The session timeout is set before init and goes to EventStatistics unchanged.
        HetLogManager.getInstance().setSessionInterval(sessionSecond);

        HetLogManager.getInstance().init(application);

    }

    @Override
    public void onTerminate() {

    }
}
