/*
 * RxJava success callback for a friend-accept request. It keeps the list position given at
 * creation and passes it, together with the result cast to ApiResult, to the presenter's
 * onAgreeFriendResult, so the view learns which row the result belongs to.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class AgreeFriendAction implements Action1 {
  private final MessageListPresenterImpl presenter;
  private final int                      position;

  private AgreeFriendAction(MessageListPresenterImpl presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  public static Action1 create(MessageListPresenterImpl presenter, int position) {
    return new AgreeFriendAction(presenter, position);
  }

  @Override
  public void call(Object result) {
    presenter.onAgreeFriendResult(position, (ApiResult) result);
  }
}
