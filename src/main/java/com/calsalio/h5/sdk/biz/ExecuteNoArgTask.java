/*
 * Wraps a deferred call to H5NativeBridge.doWebViewCreate, which runs only when this Runnable's
 * run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteNoArgTask implements Runnable {
  private final H5NativeBridge nativeBridge;

  private ExecuteNoArgTask(H5NativeBridge nativeBridge) {
    this.nativeBridge = nativeBridge;
  }

  /**
   * The constructor is private, so this factory is the way to get one.
   */
  public static Runnable create(H5NativeBridge nativeBridge) {
    return new ExecuteNoArgTask(nativeBridge);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge) {
    return new ExecuteNoArgTask(nativeBridge);
  }

  @Override public void run() {
    nativeBridge.doWebViewCreate();
  }
}
