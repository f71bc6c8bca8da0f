/*
 * Holds app credentials for WeChat, Sina Weibo and QQ sharing, set per platform by chaining
 * methods and read back through getters. Each chaining method overwrites its own platform's fields
 * and returns this, so new ShareArgsBean().weixin(id, secret).QQ(id, secret) configures two
 * platforms and leaves the Weibo fields null.
 */
package com.calsalio.library.share;

import java.io.Serializable;

/**
 * 分享平台配置参数
 *
 */

public class ShareArgsBean implements Serializable {
    private String wXAppId;
    private String wXAppSecret;
    private String sinaAppKey;
    private String sinaAppSecret;
    private String sinaRedirectUrl;
    private String qqAppId;
    private String qqAppSecret;
    public String getwXAppId() {
        return wXAppId;
    }
    /**
     * Replaces both WeChat values together; calling it twice keeps only the last pair.
     */
    public ShareArgsBean weixin(String wXAppId, String wXAppSecret){
        this.wXAppId = wXAppId;
        this.wXAppSecret = wXAppSecret;
        return this;
    }

    public String getwXAppSecret() {
        return wXAppSecret;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    /**
     * Stores the redirect URL together with the Weibo key and secret in one call.
     */
    public ShareArgsBean sinaWeibo(String sinaAppKey, String sinaAppSecret, String redirectUrl){
        this.sinaAppKey = sinaAppKey;
        this.sinaAppSecret = sinaAppSecret;
        this.sinaRedirectUrl = redirectUrl;
        return this;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public ShareArgsBean QQ(String qqAppId, String qqAppSecret){
        this.qqAppId = qqAppId;
        this.qqAppSecret = qqAppSecret;
        return this;
    }

    public String getQqAppSecret() {
        return qqAppSecret;
    }

    /**
     * Prints every field, showing null for each platform that was never configured.
     */
    @Override
    public String toString() {
        return "ShareArgsBean{" +
                "wXAppId='" + wXAppId + '\'' +
                ", wXAppSecret='" + wXAppSecret + '\'' +
                ", sinaAppKey='" + sinaAppKey + '\'' +
                ", sinaAppSecret='" + sinaAppSecret + '\'' +
                ", sinaRedirectUrl='" + sinaRedirectUrl + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", qqAppSecret='" + qqAppSecret + '\'' +
                '}';
    }
}
