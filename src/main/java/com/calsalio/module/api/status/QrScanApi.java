package com.calsalio.module.api.status;

import android.app.Activity;

/**
 * Opens the QR scan screen (once, or continuous) and reports the scanned text. Implementations
 * write one of the two sets of names; each forwards to the other.
 */
public interface QrScanApi extends IQrScanner, StatusApi {

    default void startScan(Activity activity, QrScanListener listener) {
        startQrScan(activity, listener);
    }

    default void startScanAdvanced(Activity activity, QrScanListener listener) {
        startQrScanContinuous(activity, listener);
    }

    default void startQrScan(Activity activity, QrScanListener listener) {
        startScan(activity, listener);
    }

    default void startQrScanContinuous(Activity activity, QrScanListener listener) {
        startScanAdvanced(activity, listener);
    }
}
