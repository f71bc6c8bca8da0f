package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;

import rx.functions.Action1;

/**
 * Rx result callback bound to one FeedbackBean. This lets FeedBackActivity$4.onDeleteResult know
 * which item the ApiResult refers to.
 */
final class SubmitResultAction implements Action1 {
    private final FeedbackBean bean;
    private final FeedBackActivity$4 owner;

    private SubmitResultAction(FeedBackActivity$4 feedBackActivity$4, FeedbackBean feedbackBean) {
        this.owner = feedBackActivity$4;
        this.bean = feedbackBean;
    }

    public static Action1 create(FeedBackActivity$4 feedBackActivity$4, FeedbackBean feedbackBean) {
        return new SubmitResultAction(feedBackActivity$4, feedbackBean);
    }

    @Override
    public void call(Object obj) {
        // The emitted value must be an ApiResult, or this cast throws ClassCastException.
        this.owner.onDeleteResult(this.bean, (ApiResult) obj);
    }
}
