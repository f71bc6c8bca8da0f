package com.calsalio.bind.ui.ui;

/**
 * When run, calls finishLoadMore on the DeviceTypeActivity.RefreshListener target captured at creation.
 */
final class DeviceTypeRefreshRunnable implements Runnable {
  private final DeviceTypeActivity.RefreshListener target;

  private DeviceTypeRefreshRunnable(DeviceTypeActivity.RefreshListener target) { this.target = target; }

  public static Runnable of(DeviceTypeActivity.RefreshListener target) {
    return new DeviceTypeRefreshRunnable(target);
  }

  @Override
  public void run() {
    target.finishLoadMore();
  }
}
