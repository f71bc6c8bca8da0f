/*
 * Builds and shows an AlertDialog in one call. The short overload passes no note and no cancel or
 * dismiss listeners to the long one. The long one wires each button to the shared ICallback and
 * returns the shown dialog so the caller can dismiss it later.
 */
package com.zalrivia.library.basecore.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zalrivia.library.basecore.callback.ICallback;

/**
 * A message dialog with a confirm button and, unless singleButton, a cancel button. Confirm calls
 * callback.onSuccess(confirm text, 0); cancel calls callback.onFailure(-1, cancel text, 0). Empty
 * button texts fall back to the system's OK / Cancel.
 */
public class PromptDialog {

    /**
     * leftText labels the cancel button and rightText the confirm button.
     */
    public static AlertDialog showDailog(Context context, String title, String message, String leftText,
                                         String rightText, boolean cancelable, boolean singleButton,
                                         ICallback callback) {
        return showDailog(context, title, message, leftText, rightText, cancelable, singleButton, callback,
                null, null, null);
    }

    /**
     * note, when not empty, is shown on its own line under the message.
     */
    public static AlertDialog showDailog(Context context, String title, String message, String leftText,
                                         final String rightText, boolean cancelable, boolean singleButton,
                                         final ICallback callback, String note,
                                         DialogInterface.OnCancelListener onCancel,
                                         DialogInterface.OnDismissListener onDismiss) {
        // A null message becomes empty so the note can be appended without the text "null"
        // appearing.
        String text = message == null ? "" : message;
        if (!TextUtils.isEmpty(note)) {
            text = text + "\n" + note;
        }
        // confirm and cancel are final so the click listeners below capture the same texts the
        // buttons show.
        final String confirm = TextUtils.isEmpty(rightText) ? context.getString(android.R.string.ok) : rightText;
        final String cancel = TextUtils.isEmpty(leftText) ? context.getString(android.R.string.cancel) : leftText;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissal is requested before the callback runs, for both buttons.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess(confirm, 0);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // With singleButton there is no cancel button, so callback.onFailure is never reached from
        // this dialog.
        if (!singleButton) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onFailure(-1, cancel, 0);
                    }
                }
            });
        }
        // The back key or an outside touch, when cancelable, goes only to onCancel and never to
        // callback.
        if (onCancel != null) {
            builder.setOnCancelListener(onCancel);
        }
        // The dismiss listener fires after either button as well as after a cancel.
        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }
        // show must run on the main thread, like all Android UI calls.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
