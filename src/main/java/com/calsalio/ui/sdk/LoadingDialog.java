/*
 * A dialog that inflates the loading layout in its own style, ignores taps outside itself and
 * shows one line of text chosen by the caller.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** A spinner with a line of text, shown while something loads. */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle_ui);
        setContentView(R.layout.dialog_loading_ui);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.loading_message_ui);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Sets the text before showing, so the dialog appears with the new message.
     */
    public void showMessage(String message) {
        setMessage(message);
        show();
    }
}
