/*
 * Single hook for reporting unexpected QR-related errors as a Throwable.
 */
package com.calsalio.bind.sdk.qrcode.callback;

public interface QrErrorCallback {

    /**
     * 未知异常error
     */
     void onError(Throwable throwable);
}
