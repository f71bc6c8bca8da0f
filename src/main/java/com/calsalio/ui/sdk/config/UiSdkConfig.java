/*
 * One eagerly created shared instance exposes a LoadingProvider field, which reads as null while
 * no provider is held.
 */
package com.calsalio.ui.sdk.config;

import com.calsalio.ui.sdk.callback.LoadingProvider;

/** Holds the loading dialog a host app registers for the bind and version screens; none by default. */
public class UiSdkConfig {
    private static final UiSdkConfig INSTANCE = new UiSdkConfig();
    private LoadingProvider loadingProvider;

    public static UiSdkConfig getInstance() {
        return INSTANCE;
    }

    public LoadingProvider getLoadingProvider() {
        return loadingProvider;
    }
}
