/*
 * Stateless shared Action1 that casts each error item to Throwable and passes it to the static
 * SetPersonalInfoActivity.ignoreError, with no activity involved.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

final class SetPersonalInfoErrorLogger implements Action1 {
    /**
     * It has no fields, so this one instance serves every caller of getInstance.
     */
    private static final SetPersonalInfoErrorLogger instance = new SetPersonalInfoErrorLogger();

    private SetPersonalInfoErrorLogger() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        SetPersonalInfoActivity.ignoreError((Throwable) obj);
    }
}
