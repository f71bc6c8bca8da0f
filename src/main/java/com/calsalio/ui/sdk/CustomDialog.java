/*
 * LoadingDialog subclass that adds no behaviour, only a context constructor.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/** Loading dialog handed out by a registered loading provider. */
public class CustomDialog extends LoadingDialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
