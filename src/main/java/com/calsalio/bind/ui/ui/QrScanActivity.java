/*
 * Scans a QR code with the camera view and routes the decoded text. A bind type of 0 or -1 from
 * BindFlowManager selects the default camera; any other value selects front-facing cameras. On a
 * decode, the activity vibrates, stops the camera and passes the text to handleScanResult. If a
 * product parser yields a value, that value goes back to the caller under the "qrcode" extra.
 * Otherwise handleRemoteQr tries a slash path, then a URI with a JSON "param", then a server
 * lookup. These lead to DeviceScanActivity, DeviceInputWiFiActivity or BindFlowManager's error
 * callback.
 */
package com.calsalio.bind.ui.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.parse.QrResultParser;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.utils.WifiUtils;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.exception.BindException;
import com.calsalio.bind.ui.filter.StringPredicate;
import com.calsalio.bind.ui.permission.PermissionPageHelper;
import com.calsalio.log.Logc;

import java.io.Serializable;

import rx.functions.Action1;

/**
 * <p>描述:二维码 扫码绑定 页面</p>
 */
public class QrScanActivity extends BaseBindActivity implements QRCodeView.Delegate {

    private static final int BIND_TYPE_DEFAULT = 1;
    private static final int BIND_TYPE_QRCODE = 2;
    private QRCodeView qrCodeView;
    /**
     * Product read from the "DeviceProductBean" intent extra; it may be null, and parseQrPath
     * creates one when it is.
     */
    private DeviceProductBean productBean2;
    /**
     * Flashlight state; it starts false and is flipped on each light click.
     */
    private boolean lightOn;
    private int scanCount = 0;
    /**
     * Read from BindFlowManager at setup. When its test accepts the scanned text, no result is
     * returned to the caller.
     */
    private StringPredicate scanInterceptor;

    /**
     * Check if the camera is available
     *
     * @return whether the camera could be opened
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean checkCameraAvailable() {
        boolean available = true;
        Camera camera = null;
        try {
            // Bind types 0 and -1 probe the default camera, which matches the camera onStart later
            // starts. Any other value probes the front-facing cameras.
            if (BindFlowManager.getInstance().getBindType() == 0 || BindFlowManager.getInstance().getBindType() == -1) {
                camera = Camera.open();
            } else {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int cameraCount = Camera.getNumberOfCameras();
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // try to open the current camera
                        try {
                            // Each front camera is opened in turn; a failed open marks the camera
                            // unavailable.
                            camera = Camera.open(camIdx);
                        } catch (RuntimeException e) {
                            available = false;
                        }
                    }
                }
            }
            // Reading and writing back the parameters checks that the opened camera works. If
            // nothing was opened, camera is null and the resulting exception lands in the catch
            // below.
            Camera.Parameters cameraParams = camera.getParameters();
            camera.setParameters(cameraParams);

        } catch (Exception e) {
            available = false;
            // The dialog pointing to the settings page appears only when the helper reports that
            // it can open it.
            if (PermissionPageHelper.canOpen()) {
                showSettingsDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionPageHelper.open(QrScanActivity.this);
                    }
                });
            }
        }

        // The probe camera is released so the scan view can open it afterwards.
        if (camera != null) {
            camera.release();
        }

        return available;
    }

    /**
     * Search for front camera on the current device,If you find it return
     * a reference, otherwise returns null.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Camera findFrontCamera() {
        // Keeps the last front-facing camera that opened, and failed opens are ignored. Returns
        // null when none opened; the caller owns the returned camera and must release it.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        Camera camera = null;

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // try to open the current camera
                try {
                    camera = Camera.open(camIdx);
                } catch (RuntimeException e) {
                }
            }
        }
        return camera;
    }

    @Override
    public int getLayoutId() {
        return com.calsalio.bind.ui.R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_qrcode_scan_name));
        Bundle bundle = getIntent().getExtras();
        // Without this extra, resolveScanResult returns null while the bean stays null.
        if (bundle != null)
            productBean2 = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);
        scanInterceptor = BindFlowManager.getInstance().getBindListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preview and decoding start only when the probe succeeded, using the same bind-type rule
        // as the probe.
        if (checkCameraAvailable()) {
            if (BindFlowManager.getInstance().getBindType() == 0 || BindFlowManager.getInstance().getBindType() == -1) {
                qrCodeView.startCamera();
            } else {
                qrCodeView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            qrCodeView.startSpotAndShowRect();
        }

    }

    @Override
    protected void onStop() {
        // The camera is freed while the activity is hidden; onStart probes it and starts it again.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    //使手机震动
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback for a successful decode.
        vibrator.vibrate(200);
    }

    public void handleScanResult(String result) {
        Logc.info("QR Scan Result:" + result);

        // When the interceptor accepts the text, the parser still runs but its result is discarded
        // and the activity just closes.
        if (scanInterceptor != null && scanInterceptor.test(result)) {
            resolveScanResult(result);
        } else {
            String resolved = resolveScanResult(result);
            // A parsed value goes back to the caller with RESULT_OK; the early return skips
            // closeActivity because finish already ends the screen.
            if (resolved != null) {
                Intent i = new Intent();
                i.putExtra("qrcode", resolved);
                setResult(RESULT_OK, i);
                finish();
                return;
            } else {
                handleRemoteQr(result);
            }
        }

        closeActivity();
    }

    private String resolveScanResult(String result) {
        if (productBean2 != null) {
            // The parser is chosen by product id; a missing parser or an empty parse result counts
            // as no result.
            int productId = productBean2.getProductId();
            QrResultParser resolver = BindLogicManager.getInstance()
                    .getQrParseManager()
                    .getParser(productId);
            if (resolver != null) {
                String resolved = resolver.parse(productId, result);
                if (!TextUtils.isEmpty(resolved)) {
                    return resolved;
                }
            }
        }
        return null;
    }

    private void handleRemoteQr(String result) {
        if (TextUtils.isEmpty(result)) {
            BindFlowManager.getInstance().onBindError(new Exception("qrcode is null"));
            return;
        }
        // Order matters here. The slash path is tried first, then a URI with a param query, then
        // the server lookup of the raw text; the first handler that claims the text stops the
        // chain.
        if (parseQrPath(result)) return;
        if (handleUriParam(result)) return;
        if (fetchQrInfo(result)) return;

        DeviceBean bean = new DeviceBean();
        bean.setQrCodeStr(result);
        BindFlowManager.getInstance().onBindSuccess(bean, 1);
    }

    private boolean parseQrPath(String result) {
        String[] split = result.split("/");
        // Only texts with more than six slash segments qualify. For "a/b/qrcode/x/12/3/7/AABB" the
        // last six segments give the flag "qrcode", an unread "x", brand 12, type 3, subtype 7 and
        // the MAC "AABB".
        if (split != null && split.length > 6) { // QR path decode
            if (productBean2 == null)
                productBean2 = new DeviceProductBean();
            int len = split.length;
            final String strMac = split[len - 1];
            final String strDtype = split[len - 2];
            final String strSubType = split[len - 3];
            final String strCompany = split[len - 4];
            final String strBind = split[len - 5];
            final String strFlag = split[len - 6];
            // The flag must equal "qrcode", ignoring case, or the text falls through to the next
            // handler.
            if (strFlag != null && strFlag.equalsIgnoreCase("qrcode")) {
                productBean2.setDeviceMacAddr(strMac);
                // Each id is set only when its segment is numeric; a non-numeric segment leaves
                // the bean's earlier value.
                if (strDtype != null && WifiUtils.isNumeric(strDtype)) {// device subtype
                    int dtypeId = Integer.valueOf(strDtype);
                    productBean2.setDeviceSubtypeId(dtypeId);
                }

                if (strSubType != null && WifiUtils.isNumeric(strSubType)) {// device type
                    int subtypeId = Integer.valueOf(strSubType);
                    productBean2.setDeviceTypeId(subtypeId);
                }

                if (strCompany != null && WifiUtils.isNumeric(strCompany)) {// device company
                    int companyId = Integer.valueOf(strCompany);
                    productBean2.setBrandId(companyId);
                }

                if (strFlag != null && WifiUtils.isNumeric(strFlag)) {// bind type
                    int bindType = Integer.valueOf(strFlag);
                    productBean2.setBindType(bindType);
                }

                // A bean whose bind type is already 1 gets no navigation. Any other value is
                // forced to QR mode with bind type 2 and module 1, and the scan screen opens with
                // the bean.
                if (productBean2.getBindType() != 1) {
                    productBean2.setBindType(2);
                    productBean2.setBindMode(BindMode.QRCODE);
                    productBean2.setModuleId(1);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceProductBean", productBean2);
                    jumpToTarget(DeviceScanActivity.class, bundle);
                }
                // Returns true whenever the flag matched, even if no screen opened, so the later
                // handlers are skipped.
                return true;
            }
        }
        return false;
    }

    /**
     * The "param" query value is read as JSON into QrCodeBean, and its getProductId() value is sent as the
     * product id. True means the request was sent, not that it succeeded.
     */
    private boolean handleUriParam(String result) {
        Uri uri = Uri.parse(result);
        // An opaque URI has no query to read, so the text falls through to the next handler.
        if (!uri.isHierarchical()) {
            return false;
        }
        String sn = uri.getQueryParameter("param");
        if (!TextUtils.isEmpty(sn)) {
            Gson gson = new Gson();
            QrCodeBean qrCodeBean;
            try {
                // Malformed JSON or a null parse result falls through instead of failing the bind.
                qrCodeBean = gson.fromJson(sn, QrCodeBean.class);
            } catch (JsonSyntaxException e) {
                return false;
            }
            if (qrCodeBean == null) {
                return false;
            }
            // The answer goes to onProductLoaded, and a request failure goes to reportError.
            BindApiManager.getInstance()
                    .getProductInfo(qrCodeBean.getProductId() + "", null).subscribe(
                    new Action1() {
                        @Override
                        public void call(Object o) {
                            onProductLoaded((ApiResult<DeviceProductBean>) o);
                        }
                    },
                    new Action1() {
                        @Override
                        public void call(Object o) {
                            reportError((Throwable) o);
                        }
                    });

            return true;
        }
        return false;
    }

    private void onProductLoaded(ApiResult<DeviceProductBean> apiResult) {
        // Code 0 opens the Wi-Fi input screen with the returned product. Any other code reports a
        // bind error carrying the server message.
        if (apiResult.getCode() == 0) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", (Serializable) apiResult.getData());
            jumpToTarget(DeviceInputWiFiActivity.class, bundle);
        } else {
            BindFlowManager.getInstance().onBindError(new Exception(apiResult.getMsg()));
        }
    }

    static void reportError(Throwable throwable) {
        // Static, so it needs no activity instance; it only forwards the throwable to the bind
        // flow's error callback.
        BindFlowManager.getInstance().onBindError(throwable);
    }

    private boolean fetchQrInfo(String result) {
        // Any non-empty text is sent to the server as is. True means the request was sent, not
        // that it succeeded.
        if (!TextUtils.isEmpty(result)) {
            BindApiManager.getInstance()
                    .getProductByQrCode(result).subscribe(
                    new Action1() {
                        @Override
                        public void call(Object o) {
                            onQrResult((ApiResult<DeviceProductBean>) o);
                        }

                        public void onQrResult(
                                ApiResult<DeviceProductBean> apiResult) {
                            // Code 0 with null data is reported as a BindException with code
                            // 1000001; code 0 with data opens the Wi-Fi input screen; other codes
                            // report the server message.
                            if (apiResult.getCode() == 0) {
                                if (apiResult.getData() == null) {
                                    BindFlowManager
                                            .getInstance()
                                            .onBindError(
                                                    new BindException(
                                                            "qr code is error rule",
                                                            1000001));
                                } else {
                                    final Bundle bundle = new Bundle();
                                    bundle.putSerializable(
                                            "DeviceProductBean",
                                            apiResult.getData());
                                    jumpToTarget(
                                            DeviceInputWiFiActivity.class,
                                            bundle);
                                }
                            } else {
                                BindFlowManager
                                        .getInstance()
                                        .onBindError(
                                                new Exception(
                                                        apiResult
                                                                .getMsg()));
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onQrError((Throwable) o);
                        }

                        public void onQrError(Throwable throwable) {
                            BindFlowManager.getInstance().onBindError(throwable);
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Decoding and the camera stop before handling, so no further results arrive while this
        // one is processed.
        qrCodeView.stopSpotAndHiddenRect();
        qrCodeView.stopCamera();

        handleScanResult(result);
    }

    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {// error
        // A camera open failure is reported to the bind flow's error callback; the screen itself
        // stays open.
        BindFlowManager.getInstance().onBindError(new Exception("open camera error"));
    }

    public void onLightClick(View v) {

        // Background, selected state and flashlight are switched together; lightOn flips
        // afterwards, so the next click reverses them.
        if (lightOn) {
            v.setBackgroundResource(R.mipmap.zbar_light_nor);
            v.setSelected(false);
            qrCodeView.closeFlashlight();
        } else {
            v.setBackgroundResource(R.mipmap.zbar_light_sel);
            v.setSelected(true);
            qrCodeView.openFlashlight();
        }
        lightOn = !lightOn;

    }
}
