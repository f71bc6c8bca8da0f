/*
 * Holds one session and one clock offset for the whole process through the eager singleton
 * instance. The AuthModel is cached in memory after the first read and written through to
 * preferences as JSON on every set, so getAuthModel, isLogin and clearAuth all see the same state.
 * UserLoginStatusManager calls clearAuth when "loginout" is posted. The clock offset lives only in
 * memory and starts at 0, so getTimestamp equals the device clock until setTimestamp is called.
 */
package com.calsalio.basic.data.api.token;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * Keeps the signed-in session (AuthModel) in SharedPreferences under "auth_model", and the
 * difference between the server's clock and the device's for request timestamps.
 */
public class TokenManager {
    private static final String KEY_AUTH = "auth_model";
    private static final TokenManager instance = new TokenManager();
    /**
     * The in-memory copy; null means either not loaded yet or signed out, which is why
     * getAuthModel retries the preferences while it is null.
     */
    private AuthModel authModel;
    private long timeOffset;

    public static TokenManager getInstance() {
        return instance;
    }

    private Context context() {
        return AppNetDelegate.getAppContext();
    }

    public synchronized void setAuthModel(AuthModel model) {
        authModel = model;
        SharePreferencesUtil.putString(context(), KEY_AUTH, model == null ? null : GsonUtil.getInstance().toJson(model));
    }

    /**
     * The saved session, or null when nobody is signed in.
     */
    public synchronized AuthModel getAuthModel() {
        // Loads lazily, and only when there is an application context; before that it returns null
        // without caching, so a later call can still load.
        if (authModel == null && context() != null) {
            String json = SharePreferencesUtil.getString(context(), KEY_AUTH);
            if (!TextUtils.isEmpty(json)) {
                authModel = GsonUtil.getInstance().toObject(json, AuthModel.class);
            }
        }
        return authModel;
    }

    public boolean isLogin() {
        AuthModel model = getAuthModel();
        return model != null && !TextUtils.isEmpty(model.getAccessToken());
    }

    public synchronized void clearAuth() {
        authModel = null;
        SharePreferencesUtil.remove(context(), KEY_AUTH);
    }

    /**
     * The server's time now (milliseconds): stores its offset from the device clock.
     */
    public void setTimestamp(Long serverTime) {
        if (serverTime != null) {
            // Example: the server sends 1,000,600 while the device reads 1,000,000, so the offset
            // is 600 and getTimestamp adds 600 ms to every later device reading.
            timeOffset = serverTime - System.currentTimeMillis();
        }
    }

    /**
     * The device clock corrected to the server's.
     */
    public long getTimestamp() {
        return System.currentTimeMillis() + timeOffset;
    }
}
