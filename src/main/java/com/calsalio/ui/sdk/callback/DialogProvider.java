/*
 * A pair the host implements: showDialog returns the dialog it showed, and that dialog is later
 * handed to dismissDialog.
 */
package com.calsalio.ui.sdk.callback;

import android.app.Activity;
import android.app.Dialog;

/** A host app's own progress dialog, used by the SDK screens instead of theirs once registered. */
public interface DialogProvider {
    Dialog showDialog(Activity activity, String message);

    void dismissDialog(Dialog dialog);
}
