/*
 * Android check-change listener for ChangePwdActivity that adds one extra argument. The CheckBox
 * bound at create time is passed first, ahead of the button Android reports and its new state.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Also carries a CheckBox chosen at creation, so onCheckedChanged receives that box as well as the
 * button that changed.
 */
final class ChangePwdCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ChangePwdActivity activity;
    /**
     * This box is fixed at creation, and the listener never compares it with the button that
     * fires.
     */
    private final CheckBox checkBox;

    private ChangePwdCheckedListener(ChangePwdActivity changePwdActivity, CheckBox checkBox) {
        this.activity = changePwdActivity;
        this.checkBox = checkBox;
    }

    public static CompoundButton.OnCheckedChangeListener create(ChangePwdActivity changePwdActivity, CheckBox checkBox) {
        return new ChangePwdCheckedListener(changePwdActivity, checkBox);
    }

    private static CompoundButton.OnCheckedChangeListener newInstance(ChangePwdActivity changePwdActivity, CheckBox checkBox) {
        return new ChangePwdCheckedListener(changePwdActivity, checkBox);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // For example, bound to box A and attached to button B, checking B calls
        // activity.onCheckedChanged(A, B, true).
        this.activity.onCheckedChanged(this.checkBox, compoundButton, isChecked);
    }
}
