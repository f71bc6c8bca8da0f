package com.calsalio.sdk;

/**
 * The lifecycle of an SDK inside the app; driven by the Application like any ApplicationLifecycle.
 */
public interface SdkLifeCycle extends ApplicationLifecycle {
}
