package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * Runnable that defers refreshReplies on the FeedbackDetailActivity$1 instance it was built with.
 */
final class DetailRefreshRunnable implements Runnable {
    private final FeedbackDetailActivity$1 owner;

    private DetailRefreshRunnable(FeedbackDetailActivity$1 feedbackDetailActivity$1) {
        this.owner = feedbackDetailActivity$1;
    }

    public static Runnable create(FeedbackDetailActivity$1 feedbackDetailActivity$1) {
        return new DetailRefreshRunnable(feedbackDetailActivity$1);
    }

    @Override
    public void run() {
        this.owner.refreshReplies();
    }
}
