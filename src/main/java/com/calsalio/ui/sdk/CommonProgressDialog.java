/*
 * LoadingDialog subclass that adds only show(String), which forwards the text to the inherited
 * showMessage.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/** Loading dialog shown while a device or plug-in page is prepared. */
public class CommonProgressDialog extends LoadingDialog {
    public CommonProgressDialog(Context context) {
        super(context);
    }

    public void show(String text) {
        showMessage(text);
    }
}
