/*
 * Holds, unchangeably, the activity ShareManager2 launches platform apps from and receives their
 * results on.
 */
package com.calsalio.share.manager;

import android.app.Activity;

/**
 * The activity a share runs from.
 */
public class ActivityHolder {
    private final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
