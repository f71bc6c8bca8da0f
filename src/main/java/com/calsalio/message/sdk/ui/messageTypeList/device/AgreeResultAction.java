/*
 * Success callback for the agree request: it forwards the emitted ApiResult to the presenter's
 * onAgreeResult, which reports success step 1011 when the code is 0 and failure step 1012 for any
 * other code.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class AgreeResultAction implements Action1 {
  private final DeviceInvitePresenterImpl presenter;

  private AgreeResultAction(DeviceInvitePresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(DeviceInvitePresenterImpl presenter) {
    return new AgreeResultAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onAgreeResult((ApiResult) arg);
  }
}
