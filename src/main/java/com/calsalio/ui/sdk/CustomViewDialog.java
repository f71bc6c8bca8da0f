/*
 * Dialog with the common dialog theme whose entire content is the view passed to setCustomView,
 * replacing whatever was set before.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** Dialog that shows a view the caller builds. */
public class CustomViewDialog extends Dialog {
    public CustomViewDialog(Context context) {
        super(context, R.style.CommonDialogStyle_ui);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
