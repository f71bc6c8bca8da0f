package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * Runnable that defers a call to reloadFirstPage on the FeedBackActivity$2 instance it was created
 * with.
 */
final class ReloadFirstPageRunnable implements Runnable {
    private final FeedBackActivity$2 owner;

    private ReloadFirstPageRunnable(FeedBackActivity$2 feedBackActivity) {
        this.owner = feedBackActivity;
    }

    public static Runnable create(FeedBackActivity$2 feedBackActivity) {
        return new ReloadFirstPageRunnable(feedBackActivity);
    }

    @Override
    public void run() {
        this.owner.reloadFirstPage();
    }
}
