/*
 * Stored by HetShareDBHelper as JSON; setWeixin sets doLogin from the app id, while wxLoginId,
 * which has no setter, only comes from stored JSON.
 */
package com.calsalio.share.model.config;

/**
 * WeChat on the login screen: whether its sign-in button shows and, when set, the place (0 to 2)
 * of the button in the row.
 */
public class WXShareModel {
    private String wxLoginId;
    private boolean doLogin;

    public String getWxLoginId() { return wxLoginId; }
    public boolean isDoLogin() { return doLogin; }
    public void setDoLogin(boolean doLogin) { this.doLogin = doLogin; }
}
