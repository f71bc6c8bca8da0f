/*
 * Starts QQ sign-in with a Tencent instance built from ShareConfig's QQ app id, then serves as the
 * SDK's IUiListener, where onComplete, onError and onCancel end the flow. The screen must forward
 * its results to onActivityResult, or no callback fires. The listener and bind flag are stored at
 * login and read by the callbacks, so one helper serves one sign-in at a time.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.callback.LoginListener;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in through the QQ SDK (Tencent): the QQ app answers the screen's onActivityResult, which
 * hands the answer here; the QQ user's openid is the type "3" id. Where the QQ app is not
 * installed the listener gets onLoginFailure at once.
 */
public class QqLoginHelper implements IUiListener {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String TYPE_QQ = "3";
    private final Activity activity;
    private LoginListener listener;
    private boolean bind;

    public QqLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(LoginListener listener, boolean bind) {
        // The check runs before the listener is stored, so a failed check leaves the earlier state
        // as it was.
        if (!WxLoginHelper.isInstalled(activity, QQ_PACKAGE)) {
            listener.onLoginFailure(-1, "QQ is not installed");
            return;
        }
        this.listener = listener;
        this.bind = bind;
        Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity).login(activity, "all", this);
    }

    /** The screen passes every result here; the SDK takes the QQ app's answer to the sign-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        HetThirdLoginInfo info = new HetThirdLoginInfo();
        info.setType(TYPE_QQ);
        // Only the openid is read from the SDK's JSON answer, and it goes into the unionid field;
        // a missing key gives an empty string through optString.
        info.setUnionid(((JSONObject) response).optString("openid"));
        WxLoginHelper.deliver(activity, () -> info, bind, listener);
    }

    @Override
    public void onError(UiError e) {
        listener.onLoginFailure(e.errorCode, e.errorMessage);
    }

    /**
     * A cancel is reported as a failure with code -2, the same code SinaLoginHelper uses.
     */
    @Override
    public void onCancel() {
        listener.onLoginFailure(-2, "QQ sign-in cancelled");
    }
}
