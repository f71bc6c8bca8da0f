/*
 * A pair the host implements: showDialog returns the dialog it showed, and that dialog is later
 * passed to hideDialog.
 */
package com.calsalio.ui.sdk.callback;

import android.app.Activity;
import android.app.Dialog;

/** A host app's own waiting dialog, used by the SDK screens instead of theirs once registered. */
public interface DialogCallback {
    Dialog showDialog(Activity activity, String message);

    void hideDialog(Dialog dialog);
}
