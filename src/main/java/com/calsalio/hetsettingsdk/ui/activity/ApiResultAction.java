/*
 * Adapts an RxJava Action1 callback to the settings screen: each emitted value is cast to
 * ApiResult and passed to the activity's handleFeedbackResult, so the feedback-list request can
 * report success through a small named class.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ApiResultAction implements Action1 {

    private final HetSettingActivity activity;

    private ApiResultAction(HetSettingActivity activity) {

        this.activity = activity;
    }

    public static Action1 create(HetSettingActivity activity) {
        return wrap(activity);
    }

    private static Action1 wrap(HetSettingActivity activity) {
        return new ApiResultAction(activity);
    }

    @Override
    public void call(Object o) {
        activity.handleFeedbackResult((ApiResult) o);
    }
}
