/*
 * Hosts the share sheet in its own activity, so the platform app's answer has an activity to come
 * back to. onCreate makes itself the activity ShareManager2 launches from, opens ShareDialog with
 * the listener ShareListenerManager holds, and finishes when the sheet closes; results go on to
 * ActivityResultHandler.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.share.handler.ActivityResultHandler;
import com.calsalio.share.handler.ShareListenerManager;
import com.calsalio.share.manager.ActivityHolder;
import com.calsalio.share.manager.ShareManager2;

/**
 * A bare screen that shows the share sheet for ShareListenerManager's listener and sends from
 * itself; it closes when the sheet is dismissed.
 */
public class HetShareActivity extends Activity {
    private ActivityResultHandler resultHandler;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HetShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultHandler = new ActivityResultHandler(this);
        // This must run before any send; while no activity is held, ShareManager2.send fails with
        // "No share target".
        ShareManager2.getInstance().setActivityHolder(new ActivityHolder(this));
        ShareDialog dialog = new ShareDialog(this, ShareListenerManager.getInstance().getListener());
        dialog.setShareManager(ShareManager2.getInstance());
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }
}
