package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Keeps the position given at subscribe time and hands it to onDeleteMessageResult together with the
 * response.
 */
final class PagedListResultAction implements Action1 {
  private final MessageListPresenterImpl presenter;
  private final int position;

  private PagedListResultAction(MessageListPresenterImpl presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  public static Action1 of(MessageListPresenterImpl presenter, int position) {
    return new PagedListResultAction(presenter, position);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onDeleteMessageResult(this.position, (ApiResult) arg);
  }
}
