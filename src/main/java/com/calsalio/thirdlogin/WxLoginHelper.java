package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.calsalio.thirdlogin.callback.LoginListener;

/**
 * WeChat sign-in. It goes through the WeChat app; where that app is not installed the listener
 * gets onLoginFailure at once.
 */
public class WxLoginHelper {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static WxLoginHelper instance;

    public static synchronized WxLoginHelper getInstance() {
        if (instance == null) {
            instance = new WxLoginHelper();
        }
        return instance;
    }

    public void login(Activity activity, LoginListener listener) {
        if (!isInstalled(activity, WECHAT_PACKAGE)) {
            listener.onLoginFailure(-1, "WeChat is not installed");
            return;
        }
        // No WeChat SDK is linked into this build, so an installed app cannot be asked either.
        listener.onLoginFailure(-1, "WeChat sign-in is not available");
    }

    static boolean isInstalled(Activity activity, String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
