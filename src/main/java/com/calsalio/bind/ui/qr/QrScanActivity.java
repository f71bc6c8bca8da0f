/*
 * Bind-flow scan screen launched through static startScan overloads that store the listener,
 * optional error listener and camera type before starting it by Intent. onStart probes the camera
 * with isCameraAvailable and starts preview and spotting only on success. onStop stops the camera,
 * and onDestroy releases the view and clears the listener. Each decoded string vibrates, stops
 * scanning, reaches any listener, is set as the RESULT_OK extra "qrcode", and ends the screen.
 */
package com.calsalio.bind.ui.qr;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.utils.PermissionSettingUtils;

public  class QrScanActivity extends BaseBindActivity implements QRCodeView.Delegate {
    private static final int MODE_ZXING = 1;
    private static final int MODE_ZBAR = 2;

    private QRCodeView qrCodeView;
    private boolean lightOn;

    /**
     * Static: each startScan overwrites them, and onDestroy clears only the listener.
     */
    private static OnQrScanListener qrScanListener;
    private static QrErrorListener errorListener;
    private static int cameraType = 0;//0后置 1前置


    public static void startScan(Context context, OnQrScanListener listener) {
        startScan(context, listener, 0);
    }

    public static void startScan(Context context, OnQrScanListener listener, int cameraType) {
        startScan(context, listener, null, cameraType);
    }

    /**
     * All overloads end here, defaulting to a null error listener and camera type 0; the statics
     * are set before startActivity.
     */
    public static void startScan(Context context, OnQrScanListener listener, QrErrorListener errorListener, int cameraType) {
        QrScanActivity.qrScanListener = listener;
        QrScanActivity.errorListener = errorListener;
        Intent intent = new Intent(context, QrScanActivity.class);
        QrScanActivity.cameraType = cameraType;
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean isCameraAvailable() {
        Camera camera = null;
        boolean canUseCamera = true;
        try {
            // 0 or -1 opens the default camera; otherwise the loop stops at the first front-facing
            // camera that opens.
            if (cameraType == 0 || cameraType == -1) {
                camera = Camera.open();
                canUseCamera = true;
            } else {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int cameraNum = Camera.getNumberOfCameras();
                for (int i = 0; i < cameraNum; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            camera = Camera.open(i);
                            break;
                        } catch (RuntimeException e) {
                            canUseCamera = false;
                            if (errorListener != null) {
                                errorListener.onError(e);
                            }
                        }
                    }
                }
            }
            // Exercises the opened camera. With no front camera opened, camera is null, this
            // throws, and the catch below reports failure.
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            // The settings prompt appears only where PermissionSettingUtils allows it;
            // errorListener is told in any case.
            if (PermissionSettingUtils.canOpenSettings()) {
                showSettingsDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingUtils.openSettings(QrScanActivity.this);
                    }
                });
            }
            canUseCamera = false;
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
        // Released so that qrCodeView can open the camera in onStart.
        if (camera != null) {
            camera.release();
        }
        return canUseCamera;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Camera openFrontCamera() {
        Camera camera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraNum = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraNum; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    //此处捕获异常
                }
            }
        }
        return camera;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_qrcode_scan_name));
        // Always the ZXing view, unlike QrCodeScanActivity, which can pick ZBar.
        qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preview starts only after a successful probe; a failed one has already notified
        // errorListener.
        if (isCameraAvailable()) {
            if (cameraType == 0 || cameraType == -1) {
                qrCodeView.startCamera();
            } else {
                qrCodeView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            qrCodeView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // Pairs with onStart, so returning to the screen restarts preview.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        qrScanListener = null;
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds on each successful decode.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        vibrate();
        qrCodeView.stopSpotAndHiddenRect();
        qrCodeView.stopCamera();
        // The listener's result is not consulted: every decode is returned as the "qrcode" extra
        // and the screen finishes, so one launch yields one result.
        if (qrScanListener != null) {
            qrScanListener.onQrResult(s);
        }
        if (s != null) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", s);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only reported; the screen stays open.
        if (errorListener != null) {
            errorListener.onError(new Exception("Qr open camera error"));
        }

    }

    /**
     * lightOn starts false, so the first tap turns the flashlight on; unlike QrCodeScanActivity,
     * there is no label to update.
     */
    public void onLightClick(View v) {
        if (lightOn) {
            v.setBackgroundResource(R.mipmap.zbar_light_nor);
            v.setSelected(false);
            qrCodeView.closeFlashlight();// 关闭闪光灯
        } else {
            v.setBackgroundResource(R.mipmap.zbar_light_sel);
            v.setSelected(true);
            qrCodeView.openFlashlight();// 打开闪光灯
        }
        lightOn = !lightOn;
    }
}
