package com.calsalio.share.manager;

import android.app.Activity;

/**
 * Binds ShareManager2 to the activity of a web page share, as ShareManager2.setActivityCallback
 * takes it.
 */
public class ActivityStatusCallback extends ActivityHolder {
    public ActivityStatusCallback(Activity activity) {
        super(activity);
    }
}
