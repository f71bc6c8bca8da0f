/*
 * Unlike the other feedback models it has setters, so a reply can be built in code as well as read
 * from a response; none of the three fields is checked when set.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;

/**
 * One message of a feedback thread: the user's or the service's reply.
 */
public class FeedbackReplyBean implements Serializable {
    private String replyContent;
    private HetUserInfoBean replyUser;
    /**
     * Time of the reply as a long, stored and returned unchanged.
     */
    private long replyTime;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public HetUserInfoBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(HetUserInfoBean replyUser) {
        this.replyUser = replyUser;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
