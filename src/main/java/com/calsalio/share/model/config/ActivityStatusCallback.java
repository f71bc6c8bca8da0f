package com.calsalio.share.model.config;

/**
 * The platforms a screen's share dialog offers: WeChat, Weibo, WeChat Moments, QQ and QQ Zone.
 */
public class ActivityStatusCallback extends SharePlatformConfig {
    public ActivityStatusCallback(boolean weChat, boolean weibo, boolean wechatMoments, boolean qq, boolean qqZone) {
        setShowWeChat(weChat);
        setShowWeibo(weibo);
        setShowWechatMoments(wechatMoments);
        setShowQQ(qq);
        setShowQQZone(qqZone);
    }
}
