/*
 * LoadingDialog subclass whose methods are alternate names: setLoadingText forwards to setMessage,
 * and the three show variants all forward to showMessage.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/** The loading dialog of the base screens. */
public class CommonLoadingDialog extends LoadingDialog {
    public CommonLoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    public void show(String text) {
        showMessage(text);
    }

    public void showWithText(String text) {
        showMessage(text);
    }

    public void showLoading(String text) {
        showMessage(text);
    }
}
