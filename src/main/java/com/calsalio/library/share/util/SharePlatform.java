/*
 * Six constants; their declaration order fixes ordinal() and the order of values().
 */
package com.calsalio.library.share.util;

/**
 * The platforms a share can go to, as the share callbacks name them.
 */
public enum SharePlatform {
    WeixinFriend, WeixinFriendCircle, QQ_Friend, QQ_Zone, QQ_Weibo, SinaWeibo
}
