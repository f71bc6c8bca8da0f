/*
 * Binds a fixed text to an RxJava success callback for the verification code screen. create
 * captures the activity and the text, and each call passes that text with the emitted value, cast
 * to ApiResult, to onVerycodeResult; other value types throw ClassCastException.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class VerycodeResultAction implements Action1 {
    private final InputVerycodeActivity activity;
    private final String text;

    private VerycodeResultAction(InputVerycodeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Action1 create(InputVerycodeActivity inputVerycodeActivity, String text) {
        return createInternal(inputVerycodeActivity, text);
    }

    private static Action1 createInternal(InputVerycodeActivity inputVerycodeActivity, String text) {
        return new VerycodeResultAction(inputVerycodeActivity, text);
    }

    @Override
    public void call(Object o) {
        activity.onVerycodeResult(text, (ApiResult) o);
    }
}
