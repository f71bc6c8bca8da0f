/*
 * Pairs one page of feedback items with the PagerBean that tells whether another page follows;
 * both are read-only.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's feedback.
 */
public class FeedbackListBean implements Serializable {
    private List<FeedbackBean> list;
    private PagerBean pager;

    public List<FeedbackBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }
}
