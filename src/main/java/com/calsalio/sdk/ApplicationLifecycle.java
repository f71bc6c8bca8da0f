/*
 * Contract for a startup hook: the Application is passed in on create, and nothing is passed on
 * terminate.
 */
package com.calsalio.sdk;

import android.app.Application;

/**
 * A part of the app that starts with the Application: the Application creates each one and calls
 * onCreate from its own onCreate, and onTerminate from its own onTerminate.
 */
public interface ApplicationLifecycle {
    void onCreate(Application application);

    void onTerminate();
}
