/*
 * Stored by HetShareDBHelper as JSON; setQq sets doQQLogin, while qqLoginId, which has no setter,
 * only comes from stored JSON.
 */
package com.calsalio.share.model.config;

/**
 * QQ on the login screen: whether its sign-in button shows and, when set, the place (0 to 2)
 * of the button in the row.
 */
public class QQShareModel {
    private String qqLoginId;
    private boolean doQQLogin;

    public String getQqLoginId() { return qqLoginId; }
    public boolean isDoQQLogin() { return doQQLogin; }
    public void setDoQQLogin(boolean doQQLogin) { this.doQQLogin = doQQLogin; }
}
