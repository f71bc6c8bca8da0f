package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CompoundButton;

/**
 * Forwards check changes to SetPwdActivity.dispatchShowPwdChanged with both the button and its new state, so
 * the receiver can tell which button changed.
 */
final class SetPwdCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SetPwdActivity activity;

    private SetPwdCheckedListener(SetPwdActivity setPwdActivity) {
        this.activity = setPwdActivity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SetPwdActivity setPwdActivity) {
        return new SetPwdCheckedListener(setPwdActivity);
    }

    private static CompoundButton.OnCheckedChangeListener newInstance(SetPwdActivity setPwdActivity) {
        return new SetPwdCheckedListener(setPwdActivity);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is true when the button is now checked.
        SetPwdActivity.dispatchShowPwdChanged(this.activity, compoundButton, isChecked);
    }
}
