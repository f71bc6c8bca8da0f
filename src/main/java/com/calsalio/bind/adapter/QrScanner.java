/*
 * Adapts QrScanManager to the QrScanApi interface: both methods start a scan on the given activity
 * and relay each decoded string and each error to the caller's QrScanListener, which may be null.
 */
package com.calsalio.bind.adapter;

import android.app.Activity;

import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorCallback;
import com.calsalio.module.api.status.QrScanApi;
import com.calsalio.module.api.status.QrScanListener;

public class QrScanner implements QrScanApi {
    @Override
    public void startQrScan(Activity activity, final QrScanListener onQrScanApiListener) {
        QrScanManager.getInstance().startScan(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onResult(result);
                }
                // The true returned here is fixed and does not depend on the listener, so the scan
                // manager gets the same answer whether or not anyone received the result.
                return true;
            }
        }, new QrErrorCallback() {
            @Override
            public void onError(Throwable error) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onError(error);
                }
            }
        }, 0);
    }

    @Override
    public void startQrScanContinuous(Activity activity, final QrScanListener onQrScanApiListener) {
        // This call differs from startQrScan only by the two trailing true arguments passed to
        // startScan, which are handed on unchanged.
        QrScanManager.getInstance().startScan(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onResult(result);
                }
                return true;
            }
        }, new QrErrorCallback() {
            @Override
            public void onError(Throwable error) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onError(error);
                }
            }
        }, 0, true, true);
    }
}
