package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * Runnable that defers a call to refresh on the FeedbackRefreshListener instance it was created
 * with.
 */
final class ReloadFirstPageRunnable implements Runnable {
    private final FeedbackRefreshListener owner;

    private ReloadFirstPageRunnable(FeedbackRefreshListener feedBackActivity) {
        this.owner = feedBackActivity;
    }

    public static Runnable create(FeedbackRefreshListener feedBackActivity) {
        return new ReloadFirstPageRunnable(feedBackActivity);
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
