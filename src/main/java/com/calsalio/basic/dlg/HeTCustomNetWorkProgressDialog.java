/*
 * Inflates dialog_progress_basic in the common_basic_progress_dialog style; touches outside the
 * dialog do not dismiss it, so it stays up until its owner dismisses it.
 */
package com.calsalio.basic.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.calsalio.basic.R;

/**
 * The small loading dialog shown while a request runs: a spinner and a message.
 */
public class HeTCustomNetWorkProgressDialog extends Dialog {

    public HeTCustomNetWorkProgressDialog(Context context) {
        this(context, R.style.common_basic_progress_dialog);
    }

    /**
     * Sets the content view in the constructor, so setMessage can find the message view right
     * away.
     */
    public HeTCustomNetWorkProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_progress_basic);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The message under the spinner; empty keeps the default "Loading…".
     */
    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) findViewById(R.id.common_basic_progress_msg)).setText(msg);
        }
    }
}
