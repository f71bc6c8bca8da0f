/*
 * Starts QrCodeScanActivity behind a camera permission check. On Android M and later it requests
 * CAMERA through RxPermissions and opens the screen only after a grant, while older versions open
 * it at once. The scan and error callbacks are wrapped in the activity's own listener types, and
 * camera type, finishOnResult and ZXing mode pass through unchanged.
 */
package com.calsalio.bind.ui.api;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorCallback;
import com.calsalio.bind.sdk.qrcode.callback.QrScanStarter;
import com.calsalio.bind.ui.qr.OnQrScanListener1;
import com.calsalio.bind.ui.qr.QrCodeScanActivity;
import com.calsalio.bind.ui.qr.QrErrorListener;
import com.calsalio.module.utils.LogUtil;

import rx.functions.Action1;

public class QrScanPermissionImpl implements QrScanStarter {

    @Override
    public void startScan(final Context context, final OnQrScanListener listener, final QrErrorCallback errorCallback, final int cameraType, final boolean finishOnResult, final boolean isZxingMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission request uses the application context; the passed context is used only
            // to launch the screen.
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {//申请成功
                        LogUtil.i("@@@@@@@@@@@@@\u76f8\u673a\u6743\u9650:\u7533\u8bf7\u6210\u529f");
                        startQrScanActivity(context, listener, errorCallback, cameraType, finishOnResult, isZxingMode);

                    } else {
                        // On denial only a log line is written; neither listener nor errorCallback
                        // hears of it.
                        LogUtil.e("@@@@@@@@@@@@@\u76f8\u673a\u6743\u9650:\u7533\u8bf7\u5931\u8d25");
                    }
                }
            });
        } else {
            startQrScanActivity(context, listener, errorCallback, cameraType, finishOnResult, isZxingMode);
        }
    }

    private void startQrScanActivity(Context context, final OnQrScanListener listener, final QrErrorCallback errorCallback, int cameraType, boolean finishOnResult, boolean isZxingMode) {
        QrCodeScanActivity.startScan(context, new OnQrScanListener1() {
            @Override
            public boolean onQrResult(String content) {
                if (listener != null) {
                    listener.onQrResult(content);
                }
                // The wrapped listener's return value is dropped and true is always returned, so
                // the screen calls closeActivity after each result.
                return true;
            }
        }, new QrErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (errorCallback != null) {
                    errorCallback.onError(e);
                }
            }
        }, cameraType, finishOnResult, isZxingMode);
    }
}
