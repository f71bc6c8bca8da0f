/*
 * Wraps H5NativeBridge.requestJson with four string arguments as a Runnable. The arguments are
 * captured when the task is built and forwarded in order when run() executes, so nothing reaches
 * the bridge until then.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteFourArgTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String first;
  private final String second;
  private final String third;
  private final String fourth;

  private ExecuteFourArgTask(H5NativeBridge nativeBridge, String first, String second, String third,
      String fourth) {
    this.nativeBridge = nativeBridge;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  /**
   * This factory is the entry point for other classes, because the constructor is private.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String first, String second,
      String third, String fourth) {
    return new ExecuteFourArgTask(nativeBridge, first, second, third, fourth);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String first, String second,
      String third, String fourth) {
    return new ExecuteFourArgTask(nativeBridge, first, second, third, fourth);
  }

  @Override public void run() {
    nativeBridge.requestJson(first, second, third, fourth);
  }
}
