/*
 * Runs Weibo authorization through an SsoHandler that the screen supplies with setSsoHandler
 * before login. On success the callback hands WxLoginHelper.deliver a supplier that, when called,
 * fetches the profile from users/show with the granted uid and token and builds the login info.
 * Errors and cancels end at onLoginFailure with codes -1 and -2. login always passes bind as
 * false; WeiboLoginImpl exposes the flag.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.thirdlogin.callback.LoginListener;
import com.calsalio.thirdlogin.common.ThirdLoginConstants;
import com.calsalio.thirdlogin.common.UrlBuilder;
import com.calsalio.thirdlogin.converter.SinaConverterFactory;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Weibo sign-in through the screen's SsoHandler. A granted sign-in gives the Weibo uid and token;
 * the user's name comes from Weibo's users/show, and the uid is the type "2" id (see
 * WxLoginHelper.deliver). An error or a cancel goes to onLoginFailure.
 */
public class SinaLoginHelper {
    public static final String TYPE_WEIBO = "2";
    protected final Activity activity;
    protected final String redirectUrl;
    protected SsoHandler ssoHandler;

    /**
     * A Retrofit interface for the profile call; its query parameters come from a prebuilt map.
     */
    interface Service {
        @GET(ThirdLoginConstants.WeiboPaths.USERS_SHOW_PATH)
        Call<Map<String, Object>> show(@QueryMap Map<String, String> params);
    }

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

    /**
     * Shared by login and WeiboLoginImpl.login; bind is captured into the callback and passed to
     * deliver unchanged.
     */
    protected void authorize(final LoginListener listener, final boolean bind) {
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // The supplier runs user(values), so the network call happens wherever deliver
                // invokes it, not in this callback.
                WxLoginHelper.deliver(activity, () -> user(values), bind, listener);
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

    /**
     * Builds a new Retrofit client on each call and runs the request synchronously with execute(),
     * which blocks the calling thread; exceptions propagate through the throws clause.
     */
    private static HetThirdLoginInfo user(Bundle values) throws Exception {
        String uid = values.getString(ThirdLoginConstants.UID);
        Map<String, Object> user = new Retrofit.Builder().baseUrl(ThirdLoginConstants.WEIBO_HOST)
                .addConverterFactory(SinaConverterFactory.create()).build().create(Service.class)
                .show((Map<String, String>) new UrlBuilder().setPath(ThirdLoginConstants.WEIBO_HOST + ThirdLoginConstants.WeiboPaths.USERS_SHOW_PATH)
                        .addParam(ThirdLoginConstants.UID, uid)
                        .addParam(ThirdLoginConstants.ACCESS_TOKEN, values.getString(ThirdLoginConstants.ACCESS_TOKEN)).build2())
                .execute().body();
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        info.setType(TYPE_WEIBO);
        info.setUnionid(uid);
        info.setNickname((String) user.get("screen_name"));
        return info;
    }
}
