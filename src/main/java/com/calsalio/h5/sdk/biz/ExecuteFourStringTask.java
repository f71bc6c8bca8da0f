/*
 * Wraps H5NativeBridge.doSetNavigationBarTitle with four strings as a Runnable. The values are
 * fixed at creation and passed in the same order once run() executes; creating the task alone has
 * no effect on the bridge.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteFourStringTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String first;
  private final String second;
  private final String third;
  private final String fourth;

  private ExecuteFourStringTask(H5NativeBridge nativeBridge, String first, String second, String third,
      String fourth) {
    this.nativeBridge = nativeBridge;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  /**
   * The constructor is private, so callers build instances through this factory.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String first, String second,
      String third, String fourth) {
    return new ExecuteFourStringTask(nativeBridge, first, second, third, fourth);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String first, String second,
      String third, String fourth) {
    return new ExecuteFourStringTask(nativeBridge, first, second, third, fourth);
  }

  @Override public void run() {
    nativeBridge.doSetNavigationBarTitle(first, second, third, fourth);
  }
}
