package com.calsalio.hetsettingsdk.ui.activity.feedback;

/**
 * Runnable that defers loadOlderReplies on the FeedbackReplyLoadingListener instance it was built with.
 */
final class DetailRefreshRunnable implements Runnable {
    private final FeedbackReplyLoadingListener owner;

    private DetailRefreshRunnable(FeedbackReplyLoadingListener loadingListener) {
        this.owner = loadingListener;
    }

    public static Runnable create(FeedbackReplyLoadingListener loadingListener) {
        return new DetailRefreshRunnable(loadingListener);
    }

    @Override
    public void run() {
        this.owner.loadOlderReplies();
    }
}
