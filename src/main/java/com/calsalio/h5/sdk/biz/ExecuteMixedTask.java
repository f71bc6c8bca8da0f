/*
 * Wraps H5NativeBridge.shareActionSheet as a Runnable. It keeps the name, url, boolean flag and
 * meta given at creation and forwards them unchanged, in that order, when run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteMixedTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String name;
  private final String url;
  private final boolean flag;
  private final String meta;

  private ExecuteMixedTask(H5NativeBridge nativeBridge, String name, String url, boolean flag,
      String meta) {
    this.nativeBridge = nativeBridge;
    this.name = name;
    this.url = url;
    this.flag = flag;
    this.meta = meta;
  }

  /**
   * The constructor is private, so callers obtain instances through this factory.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String name, String url, boolean flag,
      String meta) {
    return new ExecuteMixedTask(nativeBridge, name, url, flag, meta);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String name, String url, boolean flag,
      String meta) {
    return new ExecuteMixedTask(nativeBridge, name, url, flag, meta);
  }

  @Override public void run() {
    nativeBridge.shareActionSheet(name, url, flag, meta);
  }
}
