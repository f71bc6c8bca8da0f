package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CompoundButton;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards check-state changes to SetPersonalInfoActivity.access$3200. It passes the button too,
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
    @LambdaForm$Hidden
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // z is the state after the change: true when the button is now checked.
        SetPersonalInfoActivity.access$3200(this.activity, compoundButton, z);
    }
}
