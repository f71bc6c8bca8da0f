/*
 * RxJava success callback for the category request. It casts the emitted object to ApiResult and
 * passes it to the presenter's onMessageTypesLoaded, which then chooses between showing the list
 * and showing the error.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class MessageMainSuccessAction implements Action1 {
  private final MessageMainPresenterImpl presenter;

  private MessageMainSuccessAction(MessageMainPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MessageMainPresenterImpl presenter) {
    return new MessageMainSuccessAction(presenter);
  }

  @Override
  public void call(Object result) {
    presenter.onMessageTypesLoaded((ApiResult) result);
  }
}
