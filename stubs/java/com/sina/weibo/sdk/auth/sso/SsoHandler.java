// Stand-in for the Sina Weibo SDK's single-sign-on handler (the SDK is not served): authorize asks
// the Weibo app on the device (com.sina.weibo) for a sign-in, started for a result; the screen hands
// the app's answer to authorizeCallBack, whose values (uid, userName, access_token, expires_in) go
// to onComplete, a cancel to onCancel. Without the Weibo app a sign-in ends at once with a
// WeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing Weibo app ends the sign-in with an error in this stub, unlike the Weibo
            // SDK's authorize, which falls back to a web sign-in.
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
            return;
        }
        this.listener = listener;
        // Only the app key goes to the Weibo app here; the redirect URL and scope are never sent.
        activity.startActivityForResult(new Intent().setClassName(WEIBO_PACKAGE, "com.sina.weibo.SSOActivity")
                .putExtra("appKey", authInfo.getAppKey()), REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
