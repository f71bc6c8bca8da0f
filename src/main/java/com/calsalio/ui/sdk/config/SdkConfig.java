/*
 * One eagerly created shared instance holds a single LoadingProvider; its getter returns null
 * while none is held.
 */
package com.calsalio.ui.sdk.config;

import com.calsalio.ui.sdk.callback.LoadingProvider;

/** Holds the loading dialog a host app registers for the settings screens; none by default. */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private LoadingProvider loadingProvider;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public LoadingProvider getLoadingProvider() {
        return loadingProvider;
    }
}
