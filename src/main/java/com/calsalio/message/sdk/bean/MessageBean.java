/*
 * Holds one message as fields that are only read through getters. No constructor or setter fills
 * them except setStatus, so the rest keep the Java defaults (0 and null) unless filled from
 * outside the class. Being Serializable, a whole bean can be put into an Intent or Bundle.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * One message of a list. readonly picks the row layout (0 plain, 1 with an action); status of an
 * invite is 1 while pending and 2 once accepted. businessParam carries the page URL, the device id
 * or the friend id, by message type.
 */
public class MessageBean implements Serializable {
    private long messageId;
    private String title;
    private String description;
    private String summary;
    private String icon;
    private String pictureUrl;
    private String businessParam;
    private String createTime;
    private int messageType;
    private int readonly;
    private int status;

    public long getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getReadonly() {
        return readonly;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so it alone can change after the bean is filled. For
     * example, an invite held in a list can be marked accepted in place.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
