/*
 * Keeps one process-wide CommonDialog behind a lazily created singleton. init() must come first:
 * it stores the context and creates a fresh dialog, and every setter is a no-op while no dialog
 * exists, including after release(). Setters forward to the dialog and return this for chaining.
 * show() attaches a wrapping click listener and displays the dialog, dismiss() hides it, and
 * release() cancels and drops it.
 */
package com.calsalio.rainbow.rebase.popup;

import android.app.Activity;
import android.content.Context;

import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

public class DialogManager {
    private CommonDialog dialog;

    private static DialogManager instance;

    private Context context;

    private DialogManager() {

    }

    /**
     * Double-checked locking: the outer unsynchronized check skips the lock once the instance
     * exists.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null)
                    instance = new DialogManager();
            }
        }
        return instance;
    }

    /**
     * Each call replaces the held dialog with a new one, so settings made before it are lost; the
     * context must be an Activity for show() to do anything.
     */
    public DialogManager init(Context context) {
        this.context = context;

        dialog = new CommonDialog(context);
        return this;
    }

    public DialogManager setTitleRes(int titleStrId) {
        if (dialog != null) {
            dialog.setTitleRes(titleStrId);
        }

        return this;
    }

    public DialogManager setContentRes(int contentStrId) {
        if (dialog != null) {
            dialog.setContentRes(contentStrId);
        }

        return this;
    }

    public DialogManager resetButtons() {
        if (dialog != null) {
            dialog.resetButtons();
        }

        return this;
    }

    public DialogManager setConfirmRes(int confirmStrId) {
        if (dialog != null) {
            dialog.setConfirmRes(confirmStrId);
        }

        return this;
    }

    public DialogManager setContentText(String content) {
        if (dialog != null) {
            dialog.setContentText(content);
        }

        return this;
    }

    public DialogManager setTitleText(String content) {
        if (dialog != null) {
            dialog.setTitleText(content);
        }

        return this;
    }

    public DialogManager setConfirmText(String content) {
        if (dialog != null) {
            dialog.setConfirmText(content);
        }

        return this;
    }

    public DialogManager setCancelRes(int stringRes) {
        if (dialog != null) {
            dialog.setCancelRes(stringRes);
        }

        return this;
    }

    public DialogManager setCancelText(String title) {
        if (dialog != null) {
            dialog.setCancelText(title);
        }

        return this;
    }

    public DialogManager setNeutralRes(int stringRes) {
        if (dialog != null) {
            dialog.setNeutralRes(stringRes);
        }

        return this;
    }

    public DialogManager setNeutralText(String title) {
        if (dialog != null) {
            dialog.setNeutralText(title);
        }

        return this;
    }

    public DialogManager setHintRes(int stringRes) {
        if (dialog != null) {
            dialog.setHintRes(stringRes);
        }

        return this;
    }

    public DialogManager setHintText(String hint) {
        if (dialog != null) {
            dialog.setHintText(hint);
        }

        return this;
    }

    public DialogManager setIconText(String iconText) {
        if (dialog != null) {
            dialog.setIconText(iconText);
        }

        return this;
    }

    public DialogManager setIconRes(int iconStrId) {
        if (dialog != null) {
            dialog.setIconRes(iconStrId);
        }

        return this;
    }

    public DialogManager setStyleRes(int styleRes) {
        if (dialog != null) {
            dialog.setStyleRes(styleRes);
        }

        return this;
    }

    public DialogManager setDialogType(CommonDialog.DialogType dialogType) {
        if (dialog != null) {
            dialog.setDialogType(dialogType);
        }

        return this;
    }

    public DialogManager setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }

        return this;
    }

    public void show(final DialogCallbacks.DialogClickListener listener) {
        // Shows only for an Activity that is not finishing and only if the dialog is not already
        // up; otherwise the call is ignored and the listener never fires.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                // The wrapper dismisses the dialog before forwarding either click, so callers need
                // not close it; with a null listener a click still closes the dialog.
                DialogCallbacks.DialogClickListener dialogClickListener = new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        dismiss();
                        if (listener != null) {
                            listener.onCancelClick();
                        }
                    }

                    @Override
                    public void onConfirmClick(String... pwds) {
                        dismiss();
                        if (listener != null) {
                            listener.onConfirmClick(pwds);
                        }
                    }
                };
                // Set on every show, replacing any listener from an earlier show of the same
                // dialog.
                dialog.setOnDialogClickListener(dialogClickListener);
                dialog.show();
            }
        }
    }

    public CommonDialog getDialog() {
        return dialog;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Hides the dialog but keeps it, so it can be shown again with the same settings.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * After this, setters and show do nothing until init() is called again.
     */
    public void release() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
