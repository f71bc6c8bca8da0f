/*
 * Stored by HetShareDBHelper as JSON; setSina sets doLogin from the app key, while sinaLoginId,
 * which has no setter, only comes from stored JSON.
 */
package com.calsalio.share.model.config;

/**
 * Weibo on the login screen: whether its sign-in button shows and, when set, the place (0 to 2)
 * of the button in the row.
 */
public class SinaShareModel {
    private String sinaLoginId;
    private boolean doLogin;

    public String getSinaLoginId() { return sinaLoginId; }
    public boolean isDoLogin() { return doLogin; }
    public void setDoLogin(boolean doLogin) { this.doLogin = doLogin; }
}
