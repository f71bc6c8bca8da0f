/*
 * Each platform carries the app package that ShareManager2 checks for and aims its intent at;
 * platforms sharing one app, such as WeixinFriend and WeixinFriendCircle, produce identical
 * intents.
 */
package com.calsalio.share.manager;

/**
 * The platforms a share can go to, each with the app that handles it.
 */
public enum CommonSharePlatform {
    WeixinFriend("com.tencent.mm"),
    WeixinFriendCircle("com.tencent.mm"),
    QQ_Friend("com.tencent.mobileqq"),
    QQ_Zone("com.tencent.mobileqq"),
    QQ_Weibo("com.tencent.WBlog"),
    SinaWeibo("com.sina.weibo");

    private final String appPackage;

    CommonSharePlatform(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
