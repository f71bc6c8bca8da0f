/*
 * Stateless Func1 that casts each item to ApiResult and returns, unchanged, whatever the static
 * AccountBindListActivity.isApiSuccess gives back for it.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Func1;

final class AccountBindListExtractFunc implements Func1 {
    /**
     * It holds no state, so this single instance serves every caller of getInstance.
     */
    private static final AccountBindListExtractFunc instance = new AccountBindListExtractFunc();

    private AccountBindListExtractFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return AccountBindListActivity.isApiSuccess((ApiResult) obj);
    }
}
