/*
 * Stateless error callback: one shared instance casts each argument to Throwable and hands it to
 * the static onMarkAsReadError of MessageListPresenterImpl.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class EmptyErrorAction implements Action1 {
  private static final EmptyErrorAction INSTANCE = new EmptyErrorAction();

  private EmptyErrorAction() {
  }

  public static Action1 instance() {
    return INSTANCE;
  }

  @Override
  public void call(Object arg) {
    MessageListPresenterImpl.onMarkAsReadError((Throwable) arg);
  }
}
