/*
 * Rx Func1 that casts each emitted item to ApiResult and returns
 * AccountBindListActivity.handleUnbindResult's value, so an unbind response can be mapped inside
 * an Observable chain.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Func1;

final class AccountBindListCallFunc implements Func1
{
   private final AccountBindListActivity activity;

   private AccountBindListCallFunc(AccountBindListActivity activity) {
      this.activity = activity;
   }

   public static Func1 create(AccountBindListActivity activity) {
      return new AccountBindListCallFunc(activity);
   }

   @Override
   public Object call(Object result) {
      return this.activity.handleUnbindResult((ApiResult) result);
   }
}
