/*
 * Scan screen configured through static fields that the startScan overloads set before launching
 * it by Intent. Every overload funnels into the six-argument form, defaulting to a null error
 * listener, camera type 0, finishOnResult true and the ZBar view. onStart probes the camera with
 * isCameraAvailable and only then starts preview and spotting; onStop stops the camera, and
 * onDestroy releases the view and clears the listener. A decoded string vibrates, stops scanning,
 * goes to the listener and is set as the RESULT_OK extra "qrcode". The screen then closes unless
 * the listener returned false.
 */
package com.calsalio.bind.ui.qr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.utils.PermissionSettingUtils;
import com.calsalio.module.utils.LogUtil;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

public  class QrCodeScanActivity extends BaseBindActivity implements QRCodeView.Delegate {
    private static final int MODE_ZXING = 1;
    private static final int MODE_ZBAR = 2;

    private QRCodeView qrCodeView;
    private TextView lightTextView;
    private boolean lightOn;

    /**
     * Static, so each startScan overwrites them and a second launch replaces the first caller's
     * callbacks.
     */
    private static OnQrScanListener1 qrScanListener;
    private static QrErrorListener errorListener;
    /**
     * 0 and -1 both select the default camera in onStart and isCameraAvailable; any other value
     * selects a front-facing one.
     */
    private static int cameraType = 0;//0后置 1前置
    /**
     * Read by initViews to pick zxingview or zbarview, so it must be set before the screen is
     * created.
     */
    public static boolean isZxingMode = false;
    private static boolean finishOnResult = true;


    public static void startScan(Context context, OnQrScanListener1 listener) {
        startScan(context, listener, 0);
    }

    public static void startScan(Context context, OnQrScanListener1 listener, int cameraType) {
        startScan(context, listener, null, cameraType);
    }

    public static void startScan(Context context, OnQrScanListener1 listener, boolean finishOnResult) {
        startScan(context, listener, 0, finishOnResult);
    }

    public static void startScan(Context context, OnQrScanListener1 listener, boolean finishOnResult, boolean isZxingMode) {
        startScan(context, listener, null, 0, finishOnResult, isZxingMode);
    }

    public static void startScan(Context context, OnQrScanListener1 listener, int cameraType, boolean finishOnResult) {
        startScan(context, listener, null, cameraType, finishOnResult);
    }

    public static void startScan(Context context, OnQrScanListener1 listener, QrErrorListener errorListener, int cameraType) {
        startScan(context, listener, errorListener, cameraType, true);
    }

    public static void startScan(Context context, OnQrScanListener1 listener, QrErrorListener errorListener, int cameraType, boolean finishOnResult) {
        startScan(context, listener, errorListener, cameraType, finishOnResult, false);
    }

    /**
     * The statics are assigned before startActivity so that initViews and onStart find them in
     * place.
     */
    public static void startScan(Context context, OnQrScanListener1 listener, QrErrorListener errorListener, int cameraType, boolean finishOnResult, boolean isZxingMode) {
        QrCodeScanActivity.isZxingMode = isZxingMode;
        QrCodeScanActivity.qrScanListener = listener;
        QrCodeScanActivity.finishOnResult = finishOnResult;
        QrCodeScanActivity.errorListener = errorListener;
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        QrCodeScanActivity.cameraType = cameraType;
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_scan;
    }

    @Override
    public void initView() {
        super.initView();
        initViews();
    }

    /**
     * qrCodeView must be assigned here because onStart, onStop and onDestroy all dereference it.
     */
    protected void initViews() {
        setTopBarTitle(getResources().getString(R.string.dev_qrcode_scan_name));
        lightTextView = (TextView) findViewById(R.id.qr_text_id);
        if (isZxingMode) {
            qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        } else {
            qrCodeView = (QRCodeView) findViewById(R.id.zbarview);
        }
        qrCodeView.setDelegate(this);
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        LogUtil.e("QrCode:" + s);
        vibrate();
        // Spotting and preview stop before the listener runs, so a screen kept open stays idle
        // until the rescan dialog restarts it.
        qrCodeView.stopSpotAndHiddenRect();
        qrCodeView.stopCamera();
        boolean result = true;
        if (qrScanListener != null) {
            result = qrScanListener.onQrResult(s);
            // A false return shows the rescan dialog and keeps the screen open.
            if (!result) {
                showRescanDialog();
            }
        }
        // The extra is set even when the screen stays open, so it is delivered whenever the screen
        // later closes.
        if (s != null) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", s);
            setResult(RESULT_OK, intent);
        }
        // Example: a listener returning false shows the dialog and skips closing. With no
        // listener, result stays true and the screen closes.
        if (result) {
            closeActivity();
        }
    }

    public void onCameraAmbientBrightnessChanged(boolean b) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Camera-open errors from the scanner view are only reported; the screen is left open.
        if (errorListener != null) {
            errorListener.onError(new Exception("Qr open camera error"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a failed probe, preview never starts; isCameraAvailable has already notified
        // errorListener and may have offered the settings dialog.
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
        // Pairs with onStart, so leaving and returning to the screen stops and restarts preview.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        // Only the scan listener is cleared; errorListener and the other statics keep their values
        // until the next startScan.
        qrScanListener = null;
        super.onDestroy();
    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    /**
     * Probe: opens the requested camera, applies its own parameters back to it, then releases it.
     * Any failure returns false and notifies errorListener. For the front camera, the first
     * front-facing one that opens is used.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean isCameraAvailable() {
        Camera camera = null;
        boolean canUseCamera = true;
        try {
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
            // Reading and writing back the parameters exercises the opened camera. If no front
            // camera opened, camera is still null, this throws, and the catch reports failure.
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            // The settings prompt appears only when PermissionSettingUtils allows opening
            // settings; errorListener is notified either way.
            if (PermissionSettingUtils.canOpenSettings()) {
                showSettingsDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingUtils.openSettings(QrCodeScanActivity.this);
                    }
                });
            }
            canUseCamera = false;
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
        // The probe's camera is released so that qrCodeView can open it in onStart.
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

    /**
     * lightOn starts false, so the first tap turns the flashlight on; the icon, selected state and
     * label follow each toggle.
     */
    public void onLightClick(View v) {
        if (lightOn) {
            v.setBackgroundResource(R.mipmap.zbar_light_nor);
            v.setSelected(false);
            qrCodeView.closeFlashlight();// 关闭闪光灯
            lightTextView.setText(R.string.open_light_text);
        } else {
            v.setBackgroundResource(R.mipmap.zbar_light_sel);
            v.setSelected(true);
            qrCodeView.openFlashlight();// 打开闪光灯
            lightTextView.setText(R.string.close_light_text);
        }
        lightOn = !lightOn;
    }

    private void showRescanDialog() {
        // Confirm calls onStart again, repeating the probe and restarting preview and spotting;
        // cancel closes the screen.
        showDialog(getString(R.string.re_scan_title), getString(R.string.re_qr_scan_msg), new DialogCallbacks.DialogClickListener() {
            @Override
            public void onCancelClick() {
                closeActivity();
            }

            @Override
            public void onConfirmClick(String... inputContent) {
                onStart();
            }
        });
    }

    protected void showDialog(String title, String msg, DialogCallbacks.DialogClickListener listener) {
        // Title-and-message dialog whose confirm button carries the rescan label.
        new CommonDialog.Builder(this).setDialogType(CommonDialog.DialogType.TitleWithMes).setGravity(Gravity.CENTER)
                .setTitle(title).setCancelText(getString(R.string.cancel)).setConfirmText(getString(R.string.re_scan_qr)).setDialogClickListener(listener).setMessage(msg).build().show();
    }
}
