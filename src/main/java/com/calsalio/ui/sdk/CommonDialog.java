/*
 * Confirm dialog whose title, message and type setters only record values; show() then decides
 * which of the title and message views appear. Icon, input and button setters change their views
 * at once. Every button dismisses first. Cancel and confirm then call the one stored listener,
 * while neutral only closes. Builder edits a single instance, and the many alias setters funnel
 * into the same few fields.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog with a title and/or message, an optional icon text and input line, and cancel, neutral and
 * confirm buttons. A button closes the dialog and then calls the listener; confirm passes the text
 * typed in the input line when it is shown.
 */
public class CommonDialog extends BaseDialog {
    public enum DialogType {
        /** One text line: the title, or the message when no title is set. */
        OnlyTitle,
        /** One text block: the message, or the title when no message is set. */
        OnlyMes,
        TitleWithMes
    }

    private final TextView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final TextView cancelButton;
    private final TextView neutralButton;
    private final TextView confirmButton;
    /**
     * With the default type, each of title and message gets its own view and is shown only when
     * non-empty.
     */
    private DialogType dialogType = DialogType.TitleWithMes;
    private CharSequence title;
    private CharSequence message;
    /**
     * May be null, in which case the buttons just close the dialog.
     */
    private DialogCallbacks.DialogClickListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle_ui);
        setContentView(R.layout.dialog_common_ui);
        iconView = (TextView) findViewById(R.id.common_dialog_icon_ui);
        titleView = (TextView) findViewById(R.id.common_dialog_title_ui);
        messageView = (TextView) findViewById(R.id.common_dialog_message_ui);
        inputView = (EditText) findViewById(R.id.common_dialog_input_ui);
        cancelButton = (TextView) findViewById(R.id.common_dialog_cancel_ui);
        neutralButton = (TextView) findViewById(R.id.common_dialog_neutral_ui);
        confirmButton = (TextView) findViewById(R.id.common_dialog_confirm_ui);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a listener that opens another dialog finds
                // this one already closed.
                dismiss();
                if (listener != null) listener.onCancelClick();
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener call here: the neutral button only closes the dialog.
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) return;
                // The input is visible only after setHintText and is hidden by resetButtons. When
                // it is hidden, onConfirmClick gets an empty varargs array.
                if (inputView.getVisibility() == View.VISIBLE) {
                    listener.onConfirmClick(inputView.getText().toString());
                } else {
                    listener.onConfirmClick();
                }
            }
        });
    }

    @Override
    public void show() {
        // TextUtils.isEmpty treats null and zero length alike, so an unset title or message counts
        // as absent.
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasMessage = !TextUtils.isEmpty(message);
        switch (dialogType) {
            case OnlyTitle:
                // Falls back to the message when no title is set. If both are empty, the title
                // view shows blank.
                titleView.setText(hasTitle ? title : message);
                titleView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                break;
            case OnlyMes:
                titleView.setVisibility(View.GONE);
                // The mirror of OnlyTitle: the title fills the message view when the message is
                // empty.
                messageView.setText(hasMessage ? message : title);
                messageView.setVisibility(View.VISIBLE);
                break;
            default:
                // TitleWithMes hides each empty view, so when both are empty only the icon, input
                // and buttons remain.
                titleView.setText(title);
                titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
                messageView.setText(message);
                messageView.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        }
        // Text and visibility are applied before super.show(), so they reflect every setter called
        // since the last show.
        super.show();
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Overrides Dialog.setTitle to store the text only; it reaches the view at the next show().
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleRes(int titleRes) {
        // getText keeps the resource's styled spans, whereas the message setters use getString,
        // which returns a plain String.
        setTitle(getContext().getText(titleRes));
    }

    /**
     * Stored only; like the title, the message appears at the next show().
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    public void setContentRes(int contentRes) {
        setMessage(getContext().getString(contentRes));
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /** Gravity of both the title and the message. */
    public void setGravity(int gravity) {
        setTitleGravity(gravity);
        setMessageGravity(gravity);
    }

    /** Text appearance of the message. */
    public void setStyleRes(int styleRes) {
        messageView.setTextAppearance(getContext(), styleRes);
    }

    public void setIconText(String iconText) {
        iconView.setText(iconText);
        // Null or empty text hides the icon view instead of leaving a blank gap.
        iconView.setVisibility(TextUtils.isEmpty(iconText) ? View.GONE : View.VISIBLE);
    }

    public void setIconRes(int iconRes) {
        setIconText(getContext().getString(iconRes));
    }

    /** Shows the input line with this hint; confirm then passes what was typed. */
    public void setHintText(String hint) {
        inputView.setHint(hint);
        // Showing the input is what makes confirm pass the typed text.
        inputView.setVisibility(View.VISIBLE);
    }

    public void setHintRes(int hintRes) {
        setHintText(getContext().getString(hintRes));
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmRes(int textRes) {
        confirmButton.setText(textRes);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelRes(int textRes) {
        cancelButton.setText(textRes);
    }

    public void setNeutralText(String text) {
        neutralButton.setText(text);
        // Setting text on the neutral button also makes it visible.
        neutralButton.setVisibility(View.VISIBLE);
    }

    public void setNeutralRes(int textRes) {
        setNeutralText(getContext().getString(textRes));
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
    }

    /** 0: confirm only; 1: cancel and confirm; 2: cancel, neutral and confirm. */
    public void setButtonType(int buttonType) {
        // Confirm is always shown. For example, 0 hides cancel and neutral while 2 shows all
        // three; values above 2 act like 2 and negatives act like 0.
        cancelButton.setVisibility(buttonType >= 1 ? View.VISIBLE : View.GONE);
        neutralButton.setVisibility(buttonType >= 2 ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /** Default texts, cancel and confirm shown, no neutral button and no input line. */
    public void resetButtons() {
        cancelButton.setText(R.string.common_dialog_cancel_ui);
        neutralButton.setText(R.string.common_dialog_later_ui);
        confirmButton.setText(R.string.common_dialog_confirm_ui);
        setButtonType(1);
        // Clearing and hiding the input brings confirm back to the no-argument call.
        inputView.setText("");
        inputView.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener. All the alias setters end here.
     */
    public void setDialogClickListener(DialogCallbacks.DialogClickListener listener) {
        this.listener = listener;
    }

    public void setOnDialogClickListener(DialogCallbacks.DialogClickListener listener) {
        setDialogClickListener(listener);
    }

    public void setDialogCallback(DialogCallbacks.DialogClickListener listener) {
        setDialogClickListener(listener);
    }

    public void setClickListener(DialogCallbacks.DialogClickListener listener) {
        setDialogClickListener(listener);
    }

    /** Builds a CommonDialog call by call. */
    public static class Builder {
        /**
         * Created eagerly, so each Builder call edits the real dialog, and build() returns that
         * same instance every time.
         */
        private final CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder setDialogType(DialogType dialogType) {
            dialog.setDialogType(dialogType);
            return this;
        }

        /** Gravity of both the title and the message. */
        public Builder setGravity(int gravity) {
            dialog.setGravity(gravity);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            dialog.setMessageGravity(gravity);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setCancelText(String text) {
            dialog.setCancelText(text);
            return this;
        }

        public Builder setConfirmText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        public Builder setDialogClickListener(DialogCallbacks.DialogClickListener listener) {
            dialog.setDialogClickListener(listener);
            return this;
        }

        public Builder setClickListener(DialogCallbacks.DialogClickListener listener) {
            dialog.setDialogClickListener(listener);
            return this;
        }

        public CommonDialog build() {
            return dialog;
        }
    }
}
