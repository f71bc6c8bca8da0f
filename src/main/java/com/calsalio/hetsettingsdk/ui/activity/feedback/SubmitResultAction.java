/*
 * Holds a listener and a bean, both set once in the constructor. Each call casts its argument to
 * ApiResult, so any other value raises a ClassCastException before onDeleteResult runs.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;

import rx.functions.Action1;

/**
 * Rx result callback bound to one FeedbackBean. This lets FeedbackDeleteListener.onDeleteResult know
 * which item the ApiResult refers to.
 */
final class SubmitResultAction implements Action1 {
    /**
     * The same bean is reported on every call, so an instance made for one item always reports
     * that item.
     */
    private final FeedbackBean bean;
    private final FeedbackDeleteListener owner;

    private SubmitResultAction(FeedbackDeleteListener deleteListener, FeedbackBean feedbackBean) {
        this.owner = deleteListener;
        this.bean = feedbackBean;
    }

    public static Action1 create(FeedbackDeleteListener deleteListener, FeedbackBean feedbackBean) {
        return new SubmitResultAction(deleteListener, feedbackBean);
    }

    @Override
    public void call(Object obj) {
        this.owner.onDeleteResult(this.bean, (ApiResult) obj);
    }
}
