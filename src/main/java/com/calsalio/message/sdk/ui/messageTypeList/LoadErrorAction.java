package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

/**
 * Forwards a load failure to onLoadListError. The argument must be a Throwable.
 */
final class LoadErrorAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private LoadErrorAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new LoadErrorAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onLoadListError((Throwable) arg);
  }
}
