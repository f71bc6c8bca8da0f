/*
 * Runs login by scanning a QR code. launch sends users who are not logged in to the login screen,
 * and otherwise checks the camera and, on Android 6.0 and later, the runtime permission before
 * opening the scanner. The ZBarView camera starts in onStart and stops in onStop. When a code is
 * decoded, the screen vibrates, halts the camera and parses the text: its host must match
 * AppGlobalHost, and its last path segment is sent as a uuid through ScanLoginModelImpl. A
 * response code of 0 opens HetQrLoginVerifyActivity with that uuid.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.scanlogin.ScanLoginModelImpl;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ToastUtil2;

/**
 * 功能：扫描二维码登录界面
 */

public class HetQrLoginActivity extends GeneralBaseActivity implements QRCodeView.Delegate {
    private QRCodeView qrCodeView;

    /**
     * 扫码登录
     *
     * @param activity
     */
    public static void launch(Activity activity) {
        //判断是否登陆
        if(!LoginModelImpl.isLoggedIn()) {
            // A user who is not logged in goes to the login screen with no prefilled account, and
            // no scanner opens.
            HetLoginActivity.launchWithAccount(activity, null);
        } else {
            // Before Android 6.0 there is no runtime permission request, so availability is probed
            // directly by opening the camera.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isCameraAvailable()){
                ToastUtil.showShortToast(activity, activity.getString(R.string.het_qr_camera_closed));
            }else{

                //权限判断
                //判断6.0
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later the permission is requested asynchronously, and
                    // onCameraPermissionResult decides whether to probe and open the scanner.
                    RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                            .subscribe(granted -> onCameraPermissionResult(activity, granted));

                }else{
                    startForwardActivity(activity, HetQrLoginActivity.class);
                }
            }
        }
    }

    static void onCameraPermissionResult(Activity activity, Boolean aBoolean) {
        if(aBoolean){
            Logc.print("@@@@@@@@@@@@@相机权限:申请成功");
            // The camera can still fail to open after permission is granted, so it is probed again
            // before starting the scanner.
            if(!isCameraAvailable()){
                ToastUtil.showShortToast(activity, activity.getString(R.string.het_qr_camera_closed));
            }else{
                startForwardActivity(activity, HetQrLoginActivity.class);
            }
        }else {
            ToastUtil2.show(activity, activity.getString(R.string.het_login_photo_pression_error));
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
        }

    }
    /**
     * 检测Camera是否可用
     * @return
     */
    public static boolean isCameraAvailable(){
        // Availability means that open, getParameters and setParameters all succeed. Any exception
        // in these steps returns false.
        Camera mCamera = null;
        boolean isCanUse = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }catch(Exception e){
            isCanUse = false;
        }

        // The probe always releases the camera it opened, so the scanner can open it again
        // afterwards.
        if(mCamera != null){
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }


    @Override
    public int getLayoutId() { return R.layout.activity_qr_scan_login; }



    @Override
    public void initTopBar() {
        super.initTopBar();
        setTopBarTitle(getString(R.string.het_qr_scan_login));
        resetTopBar();
    }

    @Override
    public void initData() {
        super.initData();
        qrCodeView = (ZBarView) findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // qrCodeView is set in initData, so the null check skips the start if initData has not
        // run.
        if (qrCodeView != null) {
            qrCodeView.startCamera();
            qrCodeView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // Stops the camera in step with the start in onStart, so the preview is not held while the
        // screen is hidden.
        if (qrCodeView != null) {
            qrCodeView.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (qrCodeView != null) {
            qrCodeView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String str) {
        // Spotting and the camera are stopped before the text is handled, so the preview is halted
        // while the result is processed.
        vibrate();
        if (qrCodeView != null) {
            qrCodeView.stopSpotAndHiddenRect();
            qrCodeView.stopCamera();
        }
        handleScanResult(str);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showShortToast(this, getString(R.string.het_qr_scan_open_error));
    }

    /**
     * 震动2秒
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 2000 ms.
        vibrator.vibrate(2000);
    }

    /**
     * 处理扫描结果
     *
     * @param result
     */
    public void handleScanResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_null));
            finish();
        } else {
            //二维码内容形如 scheme://host/.../{uuid}
            String[] urls = result.split("/");
            if (urls.length >= 3) {
                String host = urls[2];
                // A host equal to this fixed address is replaced with the fixed name before the
                // comparison.
                if (host.equals("203.0.113.50")) {
                    host = "platform.example";
                }
                String hostUrl ="https://" + host;
                if (hostUrl.equals(AppGlobalHost.getHost())) {
                    requestLoginByUuid(urls[urls.length - 1]);
                    // The screen finishes right after the request is sent, while the scan request
                    // itself completes asynchronously.
                    finish();
                } else {
                    ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_net_error));
                    finish();
                }

            } else {
                ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_error));
                finish();
            }

        }
    }

    private void requestLoginByUuid(String uuid) {
        Logc.logTagged("uuid : ",uuid);
        new ScanLoginModelImpl(this)
                .scanQrcode("", uuid)
                .subscribe(
                        apiResult -> onLoginResponse(uuid, apiResult),
                        error -> onRequestError(error));
    }

    void onLoginResponse(String uuid, ApiResult apiResult) {
        // Only code 0 leads on to the verify screen. Any other code ends silently, and transport
        // errors show their message as a toast.
        if (apiResult.getCode() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("uuid", uuid);
            HetQrLoginVerifyActivity.start(this, bundle);
        }
    }

    void onRequestError(Throwable error) {
        ToastUtil.showShortToast(this, error.getMessage());
    }
}
