package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * Runnable that defers loadMore on the given FeedbackRefreshListener instance, so the call can be
 * posted and run later.
 */
final class LoadNextPageRunnable implements Runnable {
    private final FeedbackRefreshListener owner;

    private LoadNextPageRunnable(FeedbackRefreshListener feedBackActivity) {
        this.owner = feedBackActivity;
    }

    public static Runnable create(FeedbackRefreshListener feedBackActivity) {
        return new LoadNextPageRunnable(feedBackActivity);
    }

    @Override
    public void run() {
        this.owner.loadMore();
    }
}
