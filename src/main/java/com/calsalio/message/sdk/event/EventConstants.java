/*
 * Names of events used across the message module, kept as plain strings, so a sender and a
 * listener match only when both use the same constant.
 */
package com.calsalio.message.sdk.event;

public class EventConstants {
    // 获取主界面消息列表
    public static final String EVENT_GET_MAIN_LIST = "het_event_msg_get_main_list";
    // 同意绑定设备
    public static final String EVENT_AGREE_DEVICE_INVITE_SUCCESS = "het_event_msg_agree_device_invite_success";
    // 获取设备详情
    public static final String EVENT_GET_DEVICE_DETAIL = "het_event_msg_get_device_detail";

    public static final String EVENT_MAIN_MSG_TYPE = "het_event_main_msg_type";
}
