/*
 * Runnable bound to one FeedBackActivity that calls the activity's appendItems when run, so the
 * call can be posted and executed later.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

final class SuccessRunnable implements Runnable {
    private final FeedBackActivity activity;

    private SuccessRunnable(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    public static Runnable create(FeedBackActivity feedBackActivity) {
        return new SuccessRunnable(feedBackActivity);
    }

    @Override
    public void run() {
        this.activity.appendItems();
    }
}
