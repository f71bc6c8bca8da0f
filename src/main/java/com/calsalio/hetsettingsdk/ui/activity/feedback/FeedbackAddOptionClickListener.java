/*
 * Click listener that binds a FeedbackAddActivity, a String array and a PickerDialog at creation.
 * On each click it passes all three, plus the clicked view, to onQuestionTypeConfirmed.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.ui.sdk.PickerDialog;

final class FeedbackAddOptionClickListener implements View.OnClickListener {
    private final FeedbackAddActivity activity;
    /**
     * The array reference is stored as given, so any later change the caller makes to its elements
     * shows up in what the activity receives.
     */
    private final String[] items;
    private final PickerDialog dialog;

    private FeedbackAddOptionClickListener(FeedbackAddActivity feedbackAddActivity, String[] options, PickerDialog pickerDialog) {
        this.activity = feedbackAddActivity;
        this.items = options;
        this.dialog = pickerDialog;
    }

    public static View.OnClickListener create(FeedbackAddActivity feedbackAddActivity, String[] options, PickerDialog pickerDialog) {
        return new FeedbackAddOptionClickListener(feedbackAddActivity, options, pickerDialog);
    }

    @Override
    public void onClick(View view) {
        this.activity.onQuestionTypeConfirmed(this.items, this.dialog, view);
    }
}
