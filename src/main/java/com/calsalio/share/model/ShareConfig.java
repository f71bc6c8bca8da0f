/*
 * An eagerly created singleton of mutable strings, all null until ShareManager2's builder sets
 * them; a later call overwrites them. QqLoginHelper reads the QQ app id when it creates its
 * Tencent instance, so setQq must run before a QQ sign-in.
 */
package com.calsalio.share.model;

/**
 * The app ids and secrets of the share and sign-in platforms, set once by ShareManager2's builder.
 */
public class ShareConfig {
    private static final ShareConfig instance = new ShareConfig();

    private String wxAppId;
    private String wxAppSecret;
    private String qqAppId;
    private String qqAppSecret;
    private String sinaAppKey;
    private String sinaAppSecret;
    private String sinaRedirectUrl;

    public static ShareConfig getInstance() {
        return instance;
    }

    /**
     * Any getter returns null for a platform whose builder setter never ran.
     */
    public String getWxAppId() { return wxAppId; }
    public void setWxAppId(String wxAppId) { this.wxAppId = wxAppId; }
    public String getWxAppSecret() { return wxAppSecret; }
    public void setWxAppSecret(String wxAppSecret) { this.wxAppSecret = wxAppSecret; }
    public String getQqAppId() { return qqAppId; }
    public void setQqAppId(String qqAppId) { this.qqAppId = qqAppId; }
    public void setQqAppSecret(String qqAppSecret) { this.qqAppSecret = qqAppSecret; }
    public String getSinaAppKey() { return sinaAppKey; }
    public void setSinaAppKey(String sinaAppKey) { this.sinaAppKey = sinaAppKey; }
    public void setSinaAppSecret(String sinaAppSecret) { this.sinaAppSecret = sinaAppSecret; }
    public String getSinaRedirectUrl() { return sinaRedirectUrl; }
    public void setSinaRedirectUrl(String sinaRedirectUrl) { this.sinaRedirectUrl = sinaRedirectUrl; }
}
