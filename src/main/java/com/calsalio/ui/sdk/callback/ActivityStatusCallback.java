package com.calsalio.ui.sdk.callback;

/** Holds the waiting dialog a host app registers for the login screens; none by default. */
public class ActivityStatusCallback {
    private static final ActivityStatusCallback INSTANCE = new ActivityStatusCallback();
    private DialogCallback dialogCallback;

    public static ActivityStatusCallback getInstance() {
        return INSTANCE;
    }

    public DialogCallback getDialogCallback() {
        return dialogCallback;
    }
}
