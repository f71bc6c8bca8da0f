/*
 * Same shape as FeedbackListBean, but holding FeedbackReplyBean items; the list keeps the order
 * the server sent.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replies to a feedback, newest first.
 */
public class FeedbackReplyListBean implements Serializable {
    private List<FeedbackReplyBean> list;
    private PagerBean pager;

    public List<FeedbackReplyBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }
}
