package com.calsalio.library.log;

import android.content.Context;

import java.util.HashMap;

/**
 * EventLogger <br>
 * 功能概述：日志事件上传接口类
 */

public interface EventLogger<T> {
    /**
     * 日志第三方调用初始化接口子类初始化
     */
    void init(Context context);
    /**
     * 上报日志，如果有缓存，立即上报
     */
   void flush();

    /**
     * 日志第三方调用传入参数
     * @param metaData 日志的附属数据
     */
    void logObject(T metaData);

    /**
     * 日志参数设置日志开关
     * @param isDebug true打开  false关闭
     */
    void setDebug(boolean isDebug);

    /**
     * 日志参数设置上报开关
     * @param reportEnabled true打开  false关闭
     */
    void setReportEnabled(boolean reportEnabled);

    /**
     * 日志Sdk的autolog日志统计
     * @param message 日志字符串
     */
    void logMessage(String message);

    /**
     * 设置当前的渠道
     * @param channel 渠道
     */
    void setChannel(String channel);

    /**
     * 统计一个用户账号
     * @param account 当前app的账号
     */
    void setAccount(String account);
    /**
     * 设置该用户的标签
     */
    void setTag(String userTag);

    /**
     * 当前的别名
     */
    void setAlias(String alias);

    /**
     * 设置当前页面暂停
     */
    void onPause();

    /**
     * 设置当前页面继续
     */
    void onResume();

    /**
     * 存入一个事件 无参数的
     * @param eventId  事件ID
     */
    void onEvent(String eventId);

    /**
     * 设置事件持续性开始
     * @param  eventId 事件ID
     */
    void onEventStart(String eventId);

    /**
     * 设置事件持续性结束
     * @param  eventId 事件ID
     */
    void onEventStop(String eventId);

    /**
     * 事件持续性测量
     * @param eventId 事件id
     * @param durationInMillis  设备耗时
     */
    void logDuration(String eventId, long durationInMillis);

    /**
     * 事件持续性测量
     * @param eventId 事件id
     * @param params  参数
     * @param durationInMillis  设备耗时
     */
    void logDurationWithParams(String eventId, long durationInMillis, HashMap<String, String> params);

    /**
     * 出现异常
     * @param t throwable
     */
    void logException(Throwable t);

    /**
     * 带参数的事件统计
     */
    void logEventParams(String eventId,HashMap<String, String> params);
    /**
     * 带参数的事件统计
     */
    void logEventWithParams(String event_id, HashMap<String, String> params);
    /**
     * Activity显示
     */
    void onActivityResume(Context context);

    /**
     * 打开到指定页面
     */
    void onPageStart(String PageName);

    /**
     * 关闭当前页面
     */
    void onPageEnd(String PageName);

    /**
     * 设置统计时间间隔 单位秒
     */
    void setSessionSecond(int sessionSecond);

}
