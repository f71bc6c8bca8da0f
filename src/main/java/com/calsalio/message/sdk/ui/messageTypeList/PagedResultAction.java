package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Keeps the position given at subscribe time and passes it back to onUpdateMessageResult together with the
 * response.
 */
final class PagedResultAction implements Action1 {
  private final MessageListPresenterImpl presenter;
  /**
   * Fixed when the request starts and handed back unchanged with the result.
   */
  private final int position;

  private PagedResultAction(MessageListPresenterImpl presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  public static Action1 of(MessageListPresenterImpl presenter, int position) {
    return new PagedResultAction(presenter, position);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onUpdateMessageResult(this.position, (ApiResult) arg);
  }
}
