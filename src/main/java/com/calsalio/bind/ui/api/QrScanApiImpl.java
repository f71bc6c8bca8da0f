/*
 * Adapts the module QR scan interface to QrScanManager: each method starts a scan for the activity
 * with camera type 0 and relays every decoded string or error to the optional listener. The two
 * methods differ only in the two extra true flags that the continuous one passes.
 */
package com.calsalio.bind.ui.api;

import android.app.Activity;

import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorCallback;
import com.calsalio.module.api.status.QrScanApi;
import com.calsalio.module.api.status.QrScanListener;

public class QrScanApiImpl implements QrScanApi {

    @Override
    public void startQrScan(final Activity activity, final QrScanListener listener) {
        QrScanManager.getInstance().startScan(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String content) {
                if (listener != null) {
                    listener.onResult(content);
                }
                // Returns true whatever the listener does, so the module listener has no say in
                // what the scanner does next.
                return true;
            }
        }, new QrErrorCallback() {
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }, 0);
    }

    @Override
    public void startQrScanContinuous(final Activity activity, final QrScanListener listener) {
        QrScanManager.getInstance().startScan(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String content) {
                if (listener != null) {
                    listener.onResult(content);
                }
                return true;
            }
        }, new QrErrorCallback() {
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }, 0, true, true);
    }

}
