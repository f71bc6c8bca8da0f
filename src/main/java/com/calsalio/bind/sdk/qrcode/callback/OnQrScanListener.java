/*
 * result is the raw decoded text of the code.
 */
package com.calsalio.bind.sdk.qrcode.callback;

/** Told the text of a scanned code; returns whether it was taken. */
public interface OnQrScanListener {
    boolean onQrResult(String result);
}
