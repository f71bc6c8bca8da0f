/*
 * Pairs one page of messages with its paging state. Both fields are created with the object, so a
 * bean built with new gives an empty list and a pager whose hasNextPage is false, not null.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages with its paging state.
 */
public class MessageListByPageBean implements Serializable {
    private List<MessageBean> list = new ArrayList<>();
    private MessagePageBean pager = new MessagePageBean();

    public List<MessageBean> getList() {
        return list;
    }

    public MessagePageBean getPage() {
        return pager;
    }
}
