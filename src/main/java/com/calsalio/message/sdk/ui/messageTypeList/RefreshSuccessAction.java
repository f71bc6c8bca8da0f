/*
 * RxJava success callback for a list refresh. It casts the emitted object to ApiResult and passes
 * it to the presenter's onRefreshListResult, which shows the page under tag 1001 or reports status
 * 1002.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class RefreshSuccessAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private RefreshSuccessAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MessageListPresenterImpl presenter) {
    return new RefreshSuccessAction(presenter);
  }

  @Override
  public void call(Object result) {
    presenter.onRefreshListResult((ApiResult) result);
  }
}
