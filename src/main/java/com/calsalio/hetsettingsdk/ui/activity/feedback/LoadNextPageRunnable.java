package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * Runnable that defers loadNextPage on the given FeedBackActivity$2 instance, so the call can be
 * posted and run later.
 */
final class LoadNextPageRunnable implements Runnable {
    private final FeedBackActivity$2 owner;

    private LoadNextPageRunnable(FeedBackActivity$2 feedBackActivity) {
        this.owner = feedBackActivity;
    }

    public static Runnable create(FeedBackActivity$2 feedBackActivity) {
        return new LoadNextPageRunnable(feedBackActivity);
    }

    @Override
    public void run() {
        this.owner.loadNextPage();
    }
}
