/*
 * Adapts version checking to the launcher contract: launch fetches version info and forwards the
 * outcome to the caller's listener, while finish runs the dialog-based check on the given
 * activity. Both calls go through the shared VersionManager singleton.
 */
package com.calsalio.version.lib;

import android.app.Activity;
import android.content.Context;

import com.calsalio.library.launch.ActivityLauncher;
import com.calsalio.library.launch.ResultListener;
import com.calsalio.version.lib.manager.VersionManager;
import com.calsalio.version.lib.bean.AppVersionBean;

public class VersionChecker implements ActivityLauncher<AppVersionBean> {


    /**
     * Set by each launch call, so a later launch replaces the earlier listener and any pending
     * result reaches the newest one.
     */
    private ResultListener<AppVersionBean> callback;

    @Override
    public void finish(Activity activity) {
        VersionManager.getInstance().checkVersion(activity);
    }

    @Override
    public void launch(Context context, ResultListener<AppVersionBean> listener) {
        callback = listener;
        VersionManager.getInstance().requestVersion(context, internalCallback);
    }


    VersionManager.VersionCallback internalCallback = new VersionManager.VersionCallback() {
        @Override
        public void onSuccess(AppVersionBean data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(int code, String failMsg) {
            if (callback != null) {
                callback.onFailure(code, failMsg);
            }
        }
    };
}
