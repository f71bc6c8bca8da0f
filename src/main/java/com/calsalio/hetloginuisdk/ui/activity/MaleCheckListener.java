/*
 * Forwards each check-state change of the male box to SetPersonalInfoActivity.onMaleChecked,
 * which, on checking, unchecks the female box, records sex "1" and refreshes the avatar.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CompoundButton;

final class MaleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SetPersonalInfoActivity activity;

    private MaleCheckListener(SetPersonalInfoActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SetPersonalInfoActivity activity) {
        return new MaleCheckListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.onMaleChecked(buttonView, isChecked);
    }
}
