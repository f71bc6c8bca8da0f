package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.thirdlogin.callback.LoginListener;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo sign-in through the screen's SsoHandler. A granted sign-in gives the Weibo uid and name
 * as a type "2" login; an error or a cancel goes to onLoginFailure.
 */
public class SinaLoginHelper {
    public static final String TYPE_WEIBO = "2";
    protected final Activity activity;
    protected final String redirectUrl;
    protected SsoHandler ssoHandler;

    public SinaLoginHelper(Activity activity, String redirectUrl) {
        this.activity = activity;
        this.redirectUrl = redirectUrl;
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    public void login(LoginListener listener) {
        authorize(listener, false);
    }

    protected void authorize(final LoginListener listener, final boolean bind) {
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                HetThirdLoginInfo info = new HetThirdLoginInfo();
                info.setType(TYPE_WEIBO);
                info.setUnionid(values.getString("uid"));
                info.setNickname(values.getString("userName"));
                if (bind) {
                    listener.onAuthSuccess(info.getUnionid(), TYPE_WEIBO);
                } else {
                    listener.onLoginSuccess(info);
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                listener.onLoginFailure(-1, e.getMessage());
            }

            @Override
            public void onCancel() {
                listener.onLoginFailure(-2, "Weibo sign-in cancelled");
            }
        });
    }
}
