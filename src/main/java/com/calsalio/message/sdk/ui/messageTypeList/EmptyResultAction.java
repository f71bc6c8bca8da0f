/*
 * Stateless success callback: one shared instance casts each emitted value to ApiResult and passes
 * it to the static onMarkAsReadResult of MessageListPresenterImpl, so any other type fails the
 * cast.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class EmptyResultAction implements Action1 {
  private static final EmptyResultAction INSTANCE = new EmptyResultAction();

  private EmptyResultAction() {
  }

  public static Action1 instance() {
    return INSTANCE;
  }

  @Override
  public void call(Object arg) {
    MessageListPresenterImpl.onMarkAsReadResult((ApiResult) arg);
  }
}
