package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.thirdlogin.callback.LoginListener;

/**
 * QQ sign-in. It goes through the QQ app; where that app is not installed the listener gets
 * onLoginFailure at once.
 */
public class QqLoginHelper {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Activity activity;

    public QqLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(LoginListener listener, boolean bind) {
        if (!WxLoginHelper.isInstalled(activity, QQ_PACKAGE)) {
            listener.onLoginFailure(-1, "QQ is not installed");
            return;
        }
        // No QQ SDK is linked into this build, so an installed app cannot be asked either.
        listener.onLoginFailure(-1, "QQ sign-in is not available");
    }

    /** Results of a QQ app sign-in would arrive here; none is started without the QQ SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
