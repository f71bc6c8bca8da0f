/*
 * Wraps the reset step of a VerycodeTask as a Runnable, so it can be posted or scheduled
 * elsewhere. Running it simply calls reset on the task captured at creation.
 */
package com.calsalio.hetloginuisdk.ui.activity;

final class VerycodeResetRunnable implements Runnable {
    private final InputVerycodeActivity.VerycodeTask task;

    private VerycodeResetRunnable(InputVerycodeActivity.VerycodeTask task) {
        this.task = task;
    }

    public static Runnable create(InputVerycodeActivity.VerycodeTask verycodeTask) {
        return createInternal(verycodeTask);
    }

    private static Runnable createInternal(InputVerycodeActivity.VerycodeTask verycodeTask) {
        return new VerycodeResetRunnable(verycodeTask);
    }

    @Override
    public void run() {
        task.reset();
    }
}
