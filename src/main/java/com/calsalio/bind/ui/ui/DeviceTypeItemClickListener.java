/*
 * Forwards each recycler item click, with its view, item and position unchanged, to the device
 * type activity's onItemClick; only the static of factory creates instances.
 */
package com.calsalio.bind.ui.ui;

import android.view.View;

import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

final class DeviceTypeItemClickListener implements OnRecyclerItemClickListener {
  private final DeviceTypeActivity activity;

  private DeviceTypeItemClickListener(DeviceTypeActivity activity) {
    this.activity = activity;
  }

  public static OnRecyclerItemClickListener of(DeviceTypeActivity activity) {
    return new DeviceTypeItemClickListener(activity);
  }

  @Override
  public void onItemClick(View view, Object item, int position) {
    activity.onItemClick(view, item, position);
  }
}
