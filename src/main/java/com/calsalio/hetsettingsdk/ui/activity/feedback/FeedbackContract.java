/*
 * Groups the model, view and presenter types of the feedback screen. The presenter calls the
 * model's submitFeedback, which returns an Observable of ApiResult, and then reports back to the
 * view through showSuccess or showError.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface FeedbackContract {

    public interface FeedbackModel extends BaseModel {
        /**
         * 提交反馈的问题
         */
        Observable<ApiResult> submitFeedback(String question, String mobile);
    }

    public interface FeedbackView extends BaseView {
        void showSuccess();

        void showError(String errorMsg);
    }

    abstract class  FeedbackPresenter extends BasePresenter<FeedbackModel,FeedbackView>{
        public abstract void submitFeedback(String question, String mobile);
    }

}
