/*
 * A CommonDialog subtype that adds nothing beyond the base constructor.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/** A {@link CommonDialog} whose content is a picker view set by the caller. */
public class PickerDialog extends CommonDialog {
    public PickerDialog(Context context) {
        super(context);
    }
}
