/*
 * Runs the same H5 device page as the polling version, but over a DeviceMqttControlDelegate.
 * initControlData creates and connects the delegate, sends its protocol-complete and live updates
 * into the inherited h5BridgeManager, and resumes it at once. The page's JSON commands pass
 * through send, which removes updateTime and userId, may enable protocol checking, and reports the
 * result via IMethodCallBack. Lifecycle callbacks are forwarded, and controlStarted holds back
 * resumes until setup is done.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ComWifiControlActivity extends H5CommonBaseControlActivity {

    private final String      logTag = H5SdkManager.logPrefix + H5ComWifiControlActivity.class
            .getSimpleName();
    /**
     * The delegate is created anew on each initControlData call and is used by send, the lifecycle
     * overrides and the protocol callbacks.
     */
    private DeviceMqttControlDelegate mqttDelegate;       // 设备控制逻辑代理
    /**
     * This flag is set only after the delegate's first resume in initControlData, and it is
     * cleared when the activity is destroyed.
     */
    private boolean           controlStarted = false;   // 控制模块是否已经启动

    /**
     * 打开H5方式启动该Activity
     *
     * @param context
     * @param h5PackParamBean
     */
    public static void start(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComWifiControlActivity.class);
        // The pack bean goes under the same extra key as the other H5 start methods.
        // FLAG_ACTIVITY_NEW_TASK allows callers that are not an Activity.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 初始设备控制
     */
    @Override
    protected void initControlData() {
        // Because the flag is cleared here, the delegate is always resumed at the end of this
        // method, even when initControlData runs again.
        controlStarted = false;
        mqttDelegate = new DeviceMqttControlDelegate();
        // Parsed config and run protocol data is pushed straight into the page while the bridge
        // exists.
        mqttDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String configData) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(configData);
                }
            }

            @Override
            public void onDevRunProtocolComplete(String runData) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(runData);
                }
            }
        });
        // The delegate is created with the inherited device bean before the listener is attached.
        // It is given no second argument.
        mqttDelegate.onCreate(deviceBean, null);      // 初始
        mqttDelegate.setOnUpdateInView(updateListener);

        if (h5PackParamBean != null) {
            // Small-loop (UDP) support is copied from the pack bean only when one was supplied.
            mqttDelegate.setSupportUdp(h5PackParamBean.isSupportSmallLoop());
        }

        if (!controlStarted) {
            if (mqttDelegate != null) {
                mqttDelegate.onResume();
            }

            controlStarted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            // While controlStarted is false, resume is not forwarded, so the delegate never
            // resumes before it is fully wired.
            if (controlStarted && mqttDelegate != null) {
                mqttDelegate.onResume();
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and destroy are forwarded whenever the delegate exists, whatever the state of
        // controlStarted.
        if (mqttDelegate != null) {
            mqttDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mqttDelegate != null) {
            mqttDelegate.onDestroy();
        }
        if (controlStarted) {
            controlStarted = false;
        }
    }

    @Override
    protected void send(String cmd, final IMethodCallBack callback) {

        // An empty command fails with -1, -1 without reaching the delegate.
        if (!TextUtils.isEmpty(cmd)) {
            JSONObject cmdJson = null;
            try {
                // Invalid JSON is logged and leaves cmdJson null, which turns into a -1, -1
                // failure below.
                cmdJson = new JSONObject(cmd);
                if (cmd.contains("updateTime") && cmdJson.has("updateTime")) {
                    cmdJson.remove("updateTime");
                }

                if (cmd.contains("userId") && cmdJson.has("userId")) {
                    cmdJson.remove("userId");
                }
                // An updateFlag of 0 is removed and enables checking. For example
                // {"mode":2,"updateFlag":0} goes out as {"mode":2}. Any other value is kept. A
                // command with no flag also enables checking.
                if (cmd.contains("updateFlag")) {
                    // A getInt failure here only skips the flag handling, because cmdJson is
                    // already set and the command is still sent.
                    int updateFlag = cmdJson.getInt("updateFlag");
                    if (updateFlag == 0) {
                        cmdJson.remove("updateFlag");
                        ProtocolManager.getInstance().setCheckEnabled(true);
                    }
                } else {
                    ProtocolManager.getInstance().setCheckEnabled(true);
                }
            } catch (JSONException e) {
                Logc.info(logTag, e.toString());
            }
            if (cmdJson == null) {
                callback.onFailed(-1, -1);
                return;
            }
            cmd = cmdJson.toString();

            if (mqttDelegate != null) {
                // Success maps to onSucess(0, 0). Both failure kinds map to onFailed(-1, -1), so
                // the page cannot tell them apart.
                mqttDelegate.send(cmd, new ICtrlCallback() {
                    @Override
                    public void onSucess() {
                        callback.onSucess(0, 0);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        callback.onFailed(-1, -1);
                    }

                    @Override
                    public void onProtocolError(Throwable throwable) {
                        callback.onFailed(-1, -1);
                    }
                });
            }

        } else {
            callback.onFailed(-1, -1);
        }
    }

    /**
     * Non-empty config, run, warning and error strings are sent to the matching bridge updates.
     * Online and offline become device state 1 and 0.
     */
    OnUpdateInView updateListener = new OnUpdateInView() {
        @Override
        protected void onUpdateConfig(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(jsonStr);
                }
            }
        }

        @Override
        protected void onUpdateRun(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(jsonStr);
                }
            }
        }

        @Override
        protected void onUpdateWarm(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(jsonStr);
                }
            }
        }

        @Override
        protected void onDeviceOffline() {
            Logc.info(logTag, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.info(logTag, "device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceError(String msg) {
            Logc.e(logTag, msg);
            if (!TextUtils.isEmpty(msg)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(msg);
                }
            }
        }
    };

    @Override
    public void onRightClick() {
        // A configured right-click target is opened with the device bean, and a missing activity
        // is only logged. Without a target, the detail page is looked up by class name.
        if (clazzRightClick != null) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.e(logTag, e);
            }
        } else {
            try {
                Intent intent = new Intent(this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.e(logTag, e);
            }
        }
    }
}
