/*
 * Themed Dialog base that re-exposes DialogCallbacks.DialogClickListener under its own name.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;

/** Base of the SDK's button dialogs. */
public class BaseDialog extends Dialog {
    public interface DialogClickListener extends DialogCallbacks.DialogClickListener {
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
