/*
 * Rx success callback holding an int fixed at creation. Each delivered object is cast to ApiResult
 * and passed, with that int, to FeedBackActivity.handleListResult; it is the counterpart of
 * IndexedErrorAction.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class IndexedResultAction implements Action1 {
    private final FeedBackActivity activity;
    private final int index;

    private IndexedResultAction(FeedBackActivity feedBackActivity, int i) {
        this.activity = feedBackActivity;
        this.index = i;
    }

    public static Action1 create(FeedBackActivity feedBackActivity, int i) {
        return new IndexedResultAction(feedBackActivity, i);
    }

    @Override
    public void call(Object obj) {
        this.activity.handleListResult(this.index, (ApiResult) obj);
    }
}
