/*
 * Task run against an Activity; getActivity returns null until setActivity is called, so set it
 * before run when the action needs one.
 */
package com.calsalio.library.h5.base;

import android.app.Activity;

/**
 * Activity任务
 */
public abstract class PlugActivityAction {
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void run();

}
