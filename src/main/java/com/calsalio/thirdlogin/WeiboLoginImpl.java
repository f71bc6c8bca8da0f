/*
 * Adds a bind-aware login to SinaLoginHelper by passing the flag straight to authorize; the
 * inherited login(listener) still always signs in without binding.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;

import com.calsalio.thirdlogin.callback.LoginListener;

/**
 * Weibo sign-in that can also bind: with bind set, a granted sign-in is reported through
 * onAuthSuccess(uid, "2").
 */
public class WeiboLoginImpl extends SinaLoginHelper {
    public WeiboLoginImpl(Activity activity, String redirectUrl) {
        super(activity, redirectUrl);
    }

    public void login(LoginListener listener, boolean bind) {
        authorize(listener, bind);
    }
}
