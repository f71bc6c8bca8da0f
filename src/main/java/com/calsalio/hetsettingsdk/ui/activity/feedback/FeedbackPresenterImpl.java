/*
 * Presenter that subscribes to the model's submit Observable and registers the subscription with
 * mRxManage. It turns the outcome into view calls: code 0 means success, while any other code or
 * an exception shows an error message.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

public class FeedbackPresenterImpl extends FeedbackContract.FeedbackPresenter {


    @Override
    public void onStart() {

    }


    @Override
    public void submitFeedback(String question, String mobile) {
        mRxManage.add(mModel.submitFeedback(question, mobile)
                .subscribe(PresenterResultAction.create(this), PresenterErrorAction.create(this)));
    }

    void handleResult(ApiResult result){
        // For example, a result with code 2 logs its message and shows it through showError; only
        // code 0 leads to showSuccess.
        if (result.getCode() != 0) {
            Logc.debug("refreshList e =" + result.getMsg());
            mView.showError(result.getMsg());
        } else {
            mView.showSuccess();
        }
    }

    void handleError(Throwable e){
        mView.showError(e.getMessage());
    }
}
