/*
 * Click listener bound to one PickerDialog. Each click calls the static
 * FeedbackAddActivity.dismissPicker with that dialog and the clicked view, so this listener holds
 * no activity reference.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.ui.sdk.PickerDialog;

final class FeedbackAddDialogClickListener implements View.OnClickListener {
    private final PickerDialog dialog;

    private FeedbackAddDialogClickListener(PickerDialog pickerDialog) {
        this.dialog = pickerDialog;
    }

    public static View.OnClickListener create(PickerDialog pickerDialog) {
        return new FeedbackAddDialogClickListener(pickerDialog);
    }

    @Override
    public void onClick(View view) {
        FeedbackAddActivity.dismissPicker(this.dialog, view);
    }
}
