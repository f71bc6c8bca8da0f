/*
 * Model that submits feedback through the FeedbackApi singleton rather than through an instance
 * field. It fixes -1 and 1 as the last two arguments and returns the API's Observable directly.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.api.FeedbackApi;

import rx.Observable;

public class FeedbackModelImpl extends BaseRetrofit<FeedbackApi> implements FeedbackContract.FeedbackModel {
    @Override
    public Observable<ApiResult> submitFeedback(String question, String mobile) {
        // A suggestion (type 1) with no device.
        return FeedbackApi.getInstance().submitFeedback(mobile, question, -1, 1);
    }
}
