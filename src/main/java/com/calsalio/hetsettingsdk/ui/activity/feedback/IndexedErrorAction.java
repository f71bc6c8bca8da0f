/*
 * Rx error callback holding an int fixed at creation. The delivered object is cast to Throwable
 * and passed, with that int, to FeedBackActivity.handleLoadError.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class IndexedErrorAction implements Action1 {
    private final FeedBackActivity activity;
    private final int index;

    private IndexedErrorAction(FeedBackActivity feedBackActivity, int i) {
        this.activity = feedBackActivity;
        this.index = i;
    }

    public static Action1 create(FeedBackActivity feedBackActivity, int i) {
        return new IndexedErrorAction(feedBackActivity, i);
    }

    @Override
    public void call(Object obj) {
        this.activity.handleLoadError(this.index, (Throwable) obj);
    }
}
