// Stand-in for the Sina Weibo SDK's single-sign-on handler (the SDK is not served). No Weibo app
// is installed beside the app here, so a sign-in ends at once with a WeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not installed"));
    }

    /** Results of a Weibo app sign-in would arrive here; with no Weibo app there are none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
