/*
 * One eagerly created shared instance keeps a single DialogCallback for loading dialogs, returned
 * as null while none is held.
 */
package com.calsalio.ui.sdk.manager;

import com.calsalio.ui.sdk.callback.DialogCallback;

/** Holds the loading dialog a host app registers for the device screens; none by default. */
public class UiManager {
    private static final UiManager INSTANCE = new UiManager();
    private DialogCallback loadingDialog;

    public static UiManager getInstance() {
        return INSTANCE;
    }

    public DialogCallback getLoadingDialog() {
        return loadingDialog;
    }
}
