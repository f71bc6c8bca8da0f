/*
 * Rx error action for the profile update: it casts the received item to Throwable and hands it to
 * SetPersonalInfoActivity.dispatchSubmitError, which passes the message to tips.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

final class InfoErrorAction implements Action1 {
    private final SetPersonalInfoActivity activity;

    private InfoErrorAction(SetPersonalInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(SetPersonalInfoActivity activity) {
        return new InfoErrorAction(activity);
    }

    @Override
    public void call(Object error) {
        SetPersonalInfoActivity.dispatchSubmitError(this.activity, (Throwable) error);
    }
}
