package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Forwards a list response to onLoadListResult. Any argument that is not an ApiResult fails the cast.
 */
final class ListResultAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private ListResultAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new ListResultAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onLoadListResult((ApiResult) arg);
  }
}
