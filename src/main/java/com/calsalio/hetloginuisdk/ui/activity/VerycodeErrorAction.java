/*
 * Adapts an RxJava error callback to the verification code input screen: each call casts the
 * emitted object to Throwable and forwards it to onVerycodeError. Values of other types fail the
 * cast with ClassCastException.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

final class VerycodeErrorAction implements Action1 {
    private final InputVerycodeActivity activity;

    private VerycodeErrorAction(InputVerycodeActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(InputVerycodeActivity inputVerycodeActivity) {
        return createInternal(inputVerycodeActivity);
    }

    private static Action1 createInternal(InputVerycodeActivity inputVerycodeActivity) {
        return new VerycodeErrorAction(inputVerycodeActivity);
    }

    @Override
    public void call(Object o) {
        activity.onVerycodeError((Throwable) o);
    }
}
