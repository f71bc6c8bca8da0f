/*
 * Wraps a device bean and a save dialog, captured when it is built, into a Runnable that hands
 * both to the scan activity's finishBindFlow when run. The private constructor leaves the static
 * of factory as the only way to create one.
 */
package com.calsalio.bind.ui.ui;

import com.calsalio.ui.sdk.CommonSaveDialog;

final class DeviceSaveDialogRunnable implements Runnable {
  private final com.calsalio.bind.ui.ui.DeviceScanActivity activity;

  private final com.calsalio.basic.model.DeviceBean bean;

  private final CommonSaveDialog dialog;

  private DeviceSaveDialogRunnable(DeviceScanActivity activity, com.calsalio.basic.model.DeviceBean bean,
      CommonSaveDialog dialog) {
    this.activity = activity;
    this.bean = bean;
    this.dialog = dialog;
  }

  public static Runnable of(DeviceScanActivity activity, com.calsalio.basic.model.DeviceBean bean,
      CommonSaveDialog dialog) {
    return new DeviceSaveDialogRunnable(activity, bean, dialog);
  }

  @Override
  public void run() {
    activity.finishBindFlow(bean, dialog);
  }
}
