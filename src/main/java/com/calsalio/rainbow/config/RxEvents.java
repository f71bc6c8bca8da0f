/*
 * String tags for app events: a main-screen pull-to-refresh, a successful device bind and a change
 * of belt device.
 */
package com.calsalio.rainbow.config;

public class RxEvents {

    /**
     * mainactivity下拉刷新标识
     */
    public static final String MAIN_PULL_TO_REFRESH = "main_pull_to_refresh";

    /**
     * 绑定设备通知
     */
    public static final String DEVICE_BIND_SUCCESS = "device_bind_suc";

    /**
     * 切换设备
     */
    public static final String CHANGE_BELT_DEVICE = "change_belt_device";


}
