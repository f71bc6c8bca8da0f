// Stand-in for the QQ open SDK's Tencent (the SDK is not served): login asks the QQ app on the
// device for a sign-in (started for a result); the QQ app's answer, handed to onActivityResultData
// by the screen, goes to the listener: its JSON (openid, access_token, expires_in) to onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Starts the QQ app with no check that it is installed, unlike the QQ SDK, which falls
        // back to a web sign-in.
        activity.startActivityForResult(new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
                .putExtra("client_id", appId).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    /** False for a result that isn't the QQ app's answer to a sign-in. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad answer of the QQ app", String.valueOf(e)));
        }
        return true;
    }
}
