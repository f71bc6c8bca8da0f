// Stand-in for the Sina Weibo SDK's AuthInfo (the SDK is not served): the app key, redirect URL
// and scope a Weibo sign-in asks for.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    /**
     * The context is ignored and only the app key can be read back, unlike the Weibo SDK's
     * AuthInfo, which also gives its redirect URL and scope.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
