package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CompoundButton;

/**
 * Forwards check-state changes to SetPersonalInfoActivity.dispatchFemaleChecked. It passes the button too,
 * so the receiver can tell which button changed.
 */
final class SetPersonalInfoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SetPersonalInfoActivity activity;

    private SetPersonalInfoCheckedListener(SetPersonalInfoActivity setPersonalInfoActivity) {
        this.activity = setPersonalInfoActivity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoCheckedListener(setPersonalInfoActivity);
    }

    private static CompoundButton.OnCheckedChangeListener newInstance(SetPersonalInfoActivity setPersonalInfoActivity) {
        return new SetPersonalInfoCheckedListener(setPersonalInfoActivity);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is the state after the change: true when the button is now checked.
        SetPersonalInfoActivity.dispatchFemaleChecked(this.activity, compoundButton, isChecked);
    }
}
