/*
 * Result notice: setStatus picks the success or failure image and turns on auto-dismissal. show()
 * then posts a delayed dismiss on the window's decor view.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/** Short notice of a save (or other) result: a success or failure mark and a message; it closes itself. */
public class CommonSaveDialog extends Dialog {
    public enum DialogStatus {
        Success, Failure
    }

    /**
     * Milliseconds between show() and the automatic dismiss.
     */
    static final long SHOW_MILLIS = 1500;
    private final ImageView statusView;
    private final TextView messageView;
    private boolean autoDismiss;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Guarded because the dialog may already have been closed before the delay runs out.
            if (isShowing()) dismiss();
        }
    };

    public CommonSaveDialog(Context context) {
        super(context, R.style.LoadingDialogStyle_ui);
        setContentView(R.layout.dialog_save_ui);
        statusView = (ImageView) findViewById(R.id.save_status_ui);
        messageView = (TextView) findViewById(R.id.save_message_ui);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Shows the mark for status; a dialog with a status closes itself shortly after it is shown. */
    public void setStatus(DialogStatus status) {
        statusView.setImageResource(status == DialogStatus.Success ? R.drawable.ic_save_success_ui : R.drawable.ic_save_failure_ui);
        // Once set, the flag stays true, so every later show() of this instance also closes
        // itself.
        autoDismiss = true;
    }

    @Override
    public void show() {
        super.show();
        // Posted after super.show(), once the decor view exists. Without setStatus, the dialog
        // stays until it is dismissed.
        if (autoDismiss) getWindow().getDecorView().postDelayed(dismissTask, SHOW_MILLIS);
    }
}
