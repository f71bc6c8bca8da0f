/*
 * LoadingDialog subclass with only a context constructor and no added behaviour.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/** Loading dialog handed out by a registered loading provider. */
public class CustomLoadingDialog extends LoadingDialog {
    public CustomLoadingDialog(Context context) {
        super(context);
    }
}
