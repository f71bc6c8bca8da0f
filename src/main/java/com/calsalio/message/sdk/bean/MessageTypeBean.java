/*
 * Read-only summary of one category as the main screen shows it: type, title, icon, newest text,
 * unread count and time. Every field has a getter only, so each stays 0 or null unless filled from
 * outside the class.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * One message category of the main message screen, with its newest message and unread count.
 */
public class MessageTypeBean implements Serializable {
    private int messageType;
    private String title;
    private String icon;
    private String description;
    private int unreadCount;
    private String createTime;

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
