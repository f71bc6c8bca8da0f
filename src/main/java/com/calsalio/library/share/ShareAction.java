package com.calsalio.library.share;

/**
 * 各平台分享接口
 *
 */

public interface ShareAction {

    <T> void shareToQq(T t);

    <T> void shareToWeixin(T t);

    <T> void shareToWeibo(T t);

    <T> void shareToQzone(T t);

    <T> void shareToWeixinCircle(T t);

    <T> void shareToSystem(T t);

}
