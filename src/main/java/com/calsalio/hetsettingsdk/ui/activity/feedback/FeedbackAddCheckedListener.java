/*
 * Adapts RadioGroup.OnCheckedChangeListener to FeedbackAddActivity. Each change of the checked
 * button passes the group and the new checked id to onTypeChecked.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.widget.RadioGroup;

final class FeedbackAddCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final FeedbackAddActivity activity;

    private FeedbackAddCheckedListener(FeedbackAddActivity feedbackAddActivity) {
        this.activity = feedbackAddActivity;
    }

    public static RadioGroup.OnCheckedChangeListener create(FeedbackAddActivity feedbackAddActivity) {
        return new FeedbackAddCheckedListener(feedbackAddActivity);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // RadioGroup reports -1 when the selection is cleared, and that value is forwarded as is.
        this.activity.onTypeChecked(radioGroup, checkedId);
    }
}
