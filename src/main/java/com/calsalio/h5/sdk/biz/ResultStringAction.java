/*
 * Adapts an RxJava Action1 into a call to H5NativeBridge.onStringResult. Each emitted string is
 * passed together with the name and value fixed when the action was created.
 */
package com.calsalio.h5.sdk.biz;

import rx.functions.Action1;

final class ResultStringAction implements Action1 {
  private final H5NativeBridge nativeBridge;
  private final String name;
  private final String value;

  private ResultStringAction(H5NativeBridge nativeBridge, String name, String value) {
    this.nativeBridge = nativeBridge;
    this.name = name;
    this.value = value;
  }

  public static Action1 create(H5NativeBridge nativeBridge, String name, String value) {
    return new ResultStringAction(nativeBridge, name, value);
  }

  private static Action1 createInternal(H5NativeBridge nativeBridge, String name, String value) {
    return new ResultStringAction(nativeBridge, name, value);
  }

  /**
   * The emitted value must be a String or null; anything else throws ClassCastException here.
   */
  @Override public void call(Object o) {
    nativeBridge.onStringResult(name, value, (String) o);
  }
}
