package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Forwards a response to onDeviceDetailResult. Any argument that is not an ApiResult fails the cast.
 */
final class ResultAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private ResultAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new ResultAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onDeviceDetailResult((ApiResult) arg);
  }
}
