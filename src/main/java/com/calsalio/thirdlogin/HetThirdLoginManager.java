/*
 * A singleton that remembers a bind flag and passes it with each login call to
 * WxLoginHelper.login. The flag stays until set again, so a caller that turns bind mode on must
 * turn it off, or later logins are treated as binds too.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;

import com.calsalio.thirdlogin.callback.LoginListener;

/**
 * WeChat sign-in used to bind WeChat to the signed-in account; bind mode tells the screen that the
 * result is a binding, not a login.
 */
public class HetThirdLoginManager {
    private static HetThirdLoginManager instance;
    private boolean bindMode;

    public static synchronized HetThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new HetThirdLoginManager();
        }
        return instance;
    }

    public void setBindMode(boolean bindMode) {
        this.bindMode = bindMode;
    }

    public void login(Activity activity, LoginListener listener) {
        WxLoginHelper.getInstance().login(activity, listener, bindMode);
    }
}
