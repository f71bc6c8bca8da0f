/*
 * Both calls take the starting screen and a QrScanListener. The type also counts as an IQrScanner
 * and a StatusApi.
 */
package com.calsalio.module.api.status;

import android.app.Activity;

/**
 * Opens the QR scan screen (once, or continuous) and reports the scanned text.
 */
public interface QrScanApi extends IQrScanner, StatusApi {

    void startQrScan(Activity activity, QrScanListener listener);

    void startQrScanContinuous(Activity activity, QrScanListener listener);
}
