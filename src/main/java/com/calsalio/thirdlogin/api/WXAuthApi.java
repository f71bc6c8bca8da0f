/*
 * Builds one Retrofit service for WeChat's OAuth host and wraps its three endpoints.
 * requestAuthModel chooses between exchanging a code and the refresh grant, reading the refresh
 * token WXAuthManager stored when none is given. requestUserInfo needs the access token and openid
 * of a token set. Both return the call unexecuted, so the caller chooses execute or enqueue and
 * the thread.
 */
package com.calsalio.thirdlogin.api;

import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.common.ThirdLoginConstants;
import com.calsalio.thirdlogin.common.UrlBuilder;
import com.calsalio.thirdlogin.converter.WXConverterFactory;
import com.calsalio.thirdlogin.manager.WXAuthManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * WeChat's OAuth calls: a code for a first token, or the stored refresh token for a new one; the
 * signed-in user's profile. Answers pass WXAuthInterceptor.
 */
public class WXAuthApi {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one client and
     * interceptor.
     */
    private static WXAuthApi instance;
    private final Service service;

    /**
     * The paths start with a slash, so Retrofit resolves them from the root of WEIXIN_HOST.
     */
    interface Service {
        @GET("/sns/oauth2/access_token")
        Call<WXAuthModel> accessToken(@Query("appid") String appId, @Query("secret") String secret,
                                      @Query("code") String code, @Query("grant_type") String grantType);

        @GET("/sns/oauth2/refresh_token")
        Call<WXAuthModel> refreshToken(@Query("appid") String appId, @Query("grant_type") String grantType,
                                       @Query("refresh_token") String refreshToken);

        /**
         * Takes a query map so its parameters can come from UrlBuilder.
         */
        @GET(ThirdLoginConstants.WeixinPaths.USERINFO_PATH)
        Call<HetThirdLoginInfo> userInfo(@QueryMap Map<String, String> params);
    }

    private WXAuthApi() {
        // The interceptor sees every call; the converter decodes WeChat's bodies into the model
        // classes.
        service = new Retrofit.Builder().baseUrl(ThirdLoginConstants.WEIXIN_HOST)
                .client(new OkHttpClient.Builder().addInterceptor(new WXAuthInterceptor()).build())
                .addConverterFactory(WXConverterFactory.create()).build().create(Service.class);
    }

    public static synchronized WXAuthApi getInstance() {
        if (instance == null) {
            instance = new WXAuthApi();
        }
        return instance;
    }

    /**
     * With a code, asks for a first token; with an empty code, refreshes the given refresh token or,
     * when that is null, the stored one.
     */
    public Call<WXAuthModel> requestAuthModel(String code, String refreshToken) {
        ShareConfig config = ShareConfig.getInstance();
        // A null or empty code falls through to the refresh grant; WxLoginHelper always passes the
        // SDK's code, so it takes this branch.
        if (code != null && !code.isEmpty()) {
            return service.accessToken(config.getWxAppId(), config.getWxAppSecret(), code, ThirdLoginConstants.AUTHORIZATION_CODE);
        }
        // An explicit refresh token, even an empty one, is used as given; only null reads the
        // stored set.
        if (refreshToken == null) {
            WXAuthModel stored = WXAuthManager.getInstance().getAuthModel();
            // With nothing stored, an empty refresh token is sent and WeChat's answer decides the
            // outcome.
            refreshToken = stored == null ? "" : stored.getRefresh_token();
        }
        return service.refreshToken(config.getWxAppId(), ThirdLoginConstants.REFRESH_TOKEN, refreshToken);
    }

    /** The profile (nickname, headimgurl, sex, city, unionid) of the user the token belongs to. */
    public Call<HetThirdLoginInfo> requestUserInfo(WXAuthModel auth) {
        // Sends the token set's access token and openid as query parameters; auth must not be
        // null.
        return service.userInfo((Map<String, String>) new UrlBuilder().setPath(ThirdLoginConstants.WEIXIN_HOST + ThirdLoginConstants.WeixinPaths.USERINFO_PATH)
                .addParam(ThirdLoginConstants.ACCESS_TOKEN, auth.getAccess_token())
                .addParam(ThirdLoginConstants.OPEN_ID, auth.getOpenid()).build2());
    }
}
