/*
 * Saves and reads the latest WeChat token set through ACache with the application context, so the
 * set is reachable from any screen; each save replaces the previous one.
 */
package com.calsalio.thirdlogin.manager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ACache;
import com.calsalio.thirdlogin.model.WXAuthModel;

/**
 * Keeps the WeChat token set of the signed-in WeChat user in ACache.
 */
public class WXAuthManager {
    /**
     * One fixed key, so only one token set is kept at a time.
     */
    private static final String KEY = "wx_auth_model";
    private static WXAuthManager instance;

    public static synchronized WXAuthManager getInstance() {
        if (instance == null) {
            instance = new WXAuthManager();
        }
        return instance;
    }

    public WXAuthModel getAuthModel() {
        return (WXAuthModel) ACache.get(AppDelegate.getAppContext()).getAsObject(KEY);
    }

    public void saveAuthModel(WXAuthModel model) {
        ACache.get(AppDelegate.getAppContext()).put(KEY, model);
    }
}
