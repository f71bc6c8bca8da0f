/*
 * Wraps the finish step of a VerycodeTask as a Runnable, so it can be posted or scheduled
 * elsewhere. Running it simply calls finish on the task captured at creation.
 */
package com.calsalio.hetloginuisdk.ui.activity;

final class VerycodeFinishRunnable implements Runnable {
    private final InputVerycodeActivity.VerycodeTask task;

    private VerycodeFinishRunnable(InputVerycodeActivity.VerycodeTask task) {
        this.task = task;
    }

    public static Runnable create(InputVerycodeActivity.VerycodeTask verycodeTask) {
        return createInternal(verycodeTask);
    }

    private static Runnable createInternal(InputVerycodeActivity.VerycodeTask verycodeTask) {
        return new VerycodeFinishRunnable(verycodeTask);
    }

    @Override
    public void run() {
        task.finish();
    }
}
