/*
 * Read-only model filled by deserialisation: private fields with getters only, nesting the posting
 * user and the product as ProductBean. Being Serializable lets it travel in an Intent or a Bundle.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;

/**
 * One feedback of the user. feedbackType is the picker index plus 1 (2 is a device problem, for
 * which product names the device's product).
 */
public class FeedbackBean implements Serializable {
    private int feedbackId;
    private String content;
    private String contact;
    private int feedbackType;
    /**
     * Epoch milliseconds, since FeedbackListAdapter passes it straight to new Date.
     */
    private long feedbackTime;
    private HetUserInfoBean user;
    private ProductBean product;

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getContent() {
        return content;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public HetUserInfoBean getUser() {
        return user;
    }

    public ProductBean getProduct() {
        return product;
    }

    /**
     * Holds only the product name, read through getProductName.
     */
    public static class ProductBean implements Serializable {
        private String productName;

        public String getProductName() {
            return productName;
        }
    }
}
