/*
 * Wraps H5NativeBridge.doShowActionSheet with three strings as a Runnable. The values are captured
 * at creation and forwarded in the same order once run() executes, so the bridge is untouched
 * until then.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteThreeStringTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String first;
  private final String second;
  private final String third;

  private ExecuteThreeStringTask(H5NativeBridge nativeBridge, String first, String second, String third) {
    this.nativeBridge = nativeBridge;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * The constructor is private, so callers use this factory.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String first, String second,
      String third) {
    return new ExecuteThreeStringTask(nativeBridge, first, second, third);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String first, String second,
      String third) {
    return new ExecuteThreeStringTask(nativeBridge, first, second, third);
  }

  @Override public void run() {
    nativeBridge.doShowActionSheet(first, second, third);
  }
}
