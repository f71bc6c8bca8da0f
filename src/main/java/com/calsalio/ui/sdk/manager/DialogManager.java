/*
 * One eagerly created shared instance keeps two independent host dialogs, a DialogProvider and a
 * LoadingProvider. Each getter returns null while its own dialog is not held, and whether one is
 * set says nothing about the other.
 */
package com.calsalio.ui.sdk.manager;

import com.calsalio.ui.sdk.callback.DialogProvider;
import com.calsalio.ui.sdk.callback.LoadingProvider;

/** Holds the dialogs a host app registers for the H5 plug-in screens; none by default. */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private DialogProvider dialogProvider;
    private LoadingProvider loadingDialogProvider;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public DialogProvider getDialogProvider() {
        return dialogProvider;
    }

    public LoadingProvider getLoadingDialogProvider() {
        return loadingDialogProvider;
    }
}
