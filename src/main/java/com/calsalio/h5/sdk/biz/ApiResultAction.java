/*
 * Adapts an untyped RxJava Action1 into a call to H5NativeBridge.onApiResult, pairing each emitted
 * value with the tag fixed when the action was created.
 */
package com.calsalio.h5.sdk.biz;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ApiResultAction implements Action1 {
  private final H5NativeBridge nativeBridge;
  private final String tag;

  private ApiResultAction(H5NativeBridge nativeBridge, String tag) {
    this.nativeBridge = nativeBridge;
    this.tag = tag;
  }

  public static Action1 create(H5NativeBridge nativeBridge, String tag) {
    return new ApiResultAction(nativeBridge, tag);
  }

  private static Action1 createInternal(H5NativeBridge nativeBridge, String tag) {
    return new ApiResultAction(nativeBridge, tag);
  }

  /**
   * The emitted value must be an ApiResult, or this cast throws ClassCastException.
   */
  @Override public void call(Object o) {
    nativeBridge.onApiResult(tag, (ApiResult) o);
  }
}
