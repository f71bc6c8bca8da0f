/*
 * Holds the dialog listener interface shared by CommonDialog and BaseDialog.
 */
package com.calsalio.ui.sdk;

/** Callbacks of the SDK's dialogs. */
public class DialogCallbacks {
    /** The two buttons of a dialog; confirm carries the text typed in the dialog, if it has an input. */
    public interface DialogClickListener {
        void onCancelClick();

        /**
         * CommonDialog calls this with no argument, or with one typed text.
         */
        void onConfirmClick(String... inputs);
    }
}
