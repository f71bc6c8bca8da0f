/*
 * Success callback for the mark-as-read request: it forwards the emitted ApiResult to the
 * presenter's onUpdateResult, which reports 1009 when the code is 0 and 1010 for any other code.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class UpdateResultAction implements Action1 {
  private final DeviceInvitePresenterImpl presenter;

  private UpdateResultAction(DeviceInvitePresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(DeviceInvitePresenterImpl presenter) {
    return new UpdateResultAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onUpdateResult((ApiResult) arg);
  }
}
