/*
 * Turns a View click into a call to the device type activity's onViewClick with the clicked view;
 * only the static of factory creates instances.
 */
package com.calsalio.bind.ui.ui;

import android.view.View;

final class DeviceTypeClickListener implements View.OnClickListener {
  private final DeviceTypeActivity activity;

  private DeviceTypeClickListener(DeviceTypeActivity activity) { this.activity = activity; }

  public static View.OnClickListener of(DeviceTypeActivity activity) {
    return new DeviceTypeClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onViewClick(view);
  }
}
