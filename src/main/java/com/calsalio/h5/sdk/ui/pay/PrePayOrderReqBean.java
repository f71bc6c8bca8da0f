/*
 * Holds the eight prepay order fields as strings and is passed between activities as a
 * Serializable extra. Only the nested Builder sets them. It copies the plain values and turns each
 * SceneInfo into JSON by first wrapping it in a SceneWrapper, so successSence and failSence carry
 * the scene nested inside a wrapper object. The getters feed the activity's null checks and the
 * signed request.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.utils.GsonUtil;

import java.io.Serializable;

/**
 * 封装创建订单的请求参数对象
 */
public class PrePayOrderReqBean implements Serializable {

    private String accountId;
    private String outOrderId;
    private String totalFee;
    private String body;
    private String appId;
    private String appUrlScheme;
    private String successSence;
    private String failSence;

    public String getAccountId() {
        return accountId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUrlScheme() {
        return appUrlScheme;
    }

    public String getFailSence() {
        return failSence;
    }

    public String getSuccessSence() {
        return successSence;
    }

    /**
     * Fields stay null unless set, and build does no validation, so missing values surface only at
     * the null check in H5PayActivity.
     */
    public static class Builder {
        private String accountId;
        private String outOrderId;
        private String totalFee;
        private String body;
        private String appId;
        private String appUrlScheme;
        private SceneInfo successScene;
        private SceneInfo failScene;

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder outOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
            return this;
        }

        public Builder totalFee(String totalFee) {
            this.totalFee = totalFee;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appUrlScheme(String appUrlScheme) {
            this.appUrlScheme = appUrlScheme;
            return this;
        }

        public Builder successScene(SceneInfo successScene) {
            this.successScene = successScene;
            return this;
        }

        public Builder failScene(SceneInfo successScene) {
            this.failScene = successScene;
            return this;
        }

        /**
         * Writes straight into the bean's private fields, which a nested class may access; the
         * scene fields are filled from toJson even when no scene was given.
         */
        void fillBean(PrePayOrderReqBean bean) {
            bean.accountId = accountId;
            bean.outOrderId = outOrderId;
            bean.totalFee = totalFee;
            bean.body = body;
            bean.appId = appId;
            bean.appUrlScheme = appUrlScheme;
            SceneWrapper successSceneWrapper = new SceneWrapper(this.successScene);
            bean.successSence = GsonUtil.getInstance().toJson(successSceneWrapper);
            SceneWrapper failSceneWrapper = new SceneWrapper(this.failScene);
            bean.failSence = GsonUtil.getInstance().toJson(failSceneWrapper);
        }

        /**
         * Each call creates a new bean, so one builder can produce several independent requests.
         */
        public PrePayOrderReqBean build() {
            PrePayOrderReqBean orderBean = new PrePayOrderReqBean();
            fillBean(orderBean);
            return orderBean;
        }
    }

}
