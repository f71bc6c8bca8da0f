/*
 * Filters an activity's results by ShareManager2.REQUEST_SHARE and passes only the result code to
 * ShareManager2.onShareResult; other request codes are ignored, and the Intent data is dropped.
 */
package com.calsalio.share.handler;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.manager.ShareManager2;

/**
 * Hands the platform app's answer to a share, which arrives at the sharing activity's
 * onActivityResult, on to ShareManager2.
 */
public class ActivityResultHandler {
    private final Activity activity;

    public ActivityResultHandler(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ShareManager2.REQUEST_SHARE) {
            ShareManager2.getInstance().onShareResult(resultCode);
        }
    }
}
