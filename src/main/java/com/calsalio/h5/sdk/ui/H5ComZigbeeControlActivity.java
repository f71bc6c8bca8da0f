/*
 * Zigbee version of the H5 device page. initControlData creates a ZigbeeControlDelegate, routes
 * its protocol-complete and update callbacks into the inherited h5BridgeManager, and resumes it
 * once. Unlike the Wi-Fi pages, activity resume and pause are not forwarded to the delegate; only
 * destroy is. send removes updateFlag and forwards the command, and run-data pushes reach the page
 * as run or config data depending on isTargetModule.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.device.logic.control.ZigbeeControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: zigbee控制页
 */

public class H5ComZigbeeControlActivity extends H5CommonBaseControlActivity {

    private final String     logTag = H5ComZigbeeControlActivity.class.getSimpleName();
    private ZigbeeControlDelegate zigbeeDelegate;   // zigbee设备控制逻辑代理

    /**
     * 打开H5方式启动该Activity
     *
     * @param context
     * @param h5PackParamBean
     */
    public static void start(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComZigbeeControlActivity.class);
        // The pack bean is stored under the same extra key the Wi-Fi pages use, with
        // FLAG_ACTIVITY_NEW_TASK so that callers that are not an Activity can start it.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化制数据
     */
    @Override
    protected void initControlData() {

        zigbeeDelegate = new ZigbeeControlDelegate();
        zigbeeDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String msg) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(msg);
                }
            }

            @Override
            public void onDevRunProtocolComplete(String msg) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(msg);
                }
            }
        });
        // The Zigbee delegate is created with the device bean alone. It is resumed right after the
        // listener is attached, and this is the only place it is resumed.
        zigbeeDelegate.onCreate(deviceBean);      // 初始
        zigbeeDelegate.setOnUpdateInView(updateListener);
        zigbeeDelegate.onResume();
    }

    @Override
    protected void send(String cmd, final IMethodCallBack callback) {

        // The raw command and the cleaned command are both logged, so a change made by the
        // updateFlag removal shows up side by side.
        Logc.i("recv.h5.data:" + cmd);
        // An empty command returns without calling either method of the page callback.
        if (!TextUtils.isEmpty(cmd)) {
            JSONObject cmdJson = null;
            try {
                cmdJson = new JSONObject(cmd);
                // updateFlag is removed whatever its value, and protocol checking is never touched
                // on this page.
                if (cmd.contains("updateFlag")) {
                    cmdJson.remove("updateFlag");
                }
                String cmd1 = cmdJson.toString();
                Logc.i("recv.h5.data1:" + cmd1);
                if (zigbeeDelegate != null) {
                    // Success reports 0, 0 to the page, and both failure kinds report -1, -1.
                    zigbeeDelegate.send(cmd1, new ICtrlCallback() {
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
            } catch (JSONException e) {
                Logc.e(logTag, e.toString());
            }
        }
    }

    /**
     * Empty pushes are ignored, warnings and device errors both go to updateErrorData, and online
     * and offline map to states 1 and 0.
     */
    OnUpdateInView updateListener = new OnUpdateInView() {
        @Override
        protected void onUpdateConfig(String jsonStr) {
            Logc.i("config:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(jsonStr);
                }
            }
        }

        @Override
        protected void onUpdateRun(String jsonStr) {
            Logc.i("run:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                if (h5BridgeManager != null) {
                    // For example, a device with bind type 8 and module 190 gets run data as run
                    // data. Any other device, or a null bean, gets the same string delivered as
                    // config data.
                    if (isTargetModule()) {
                        h5BridgeManager.updateRunData(jsonStr);
                    } else {
                        h5BridgeManager.updateConfigData(jsonStr);
                    }
                }
            }
        }

        @Override
        protected void onUpdateWarm(String jsonStr) {
            Logc.i("zigbee:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(jsonStr);
                }
            }
        }

        @Override
        protected void onDeviceOffline() {
            Logc.i("device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.i("device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceError(String msg) {
            Logc.debug(msg);
            if (!TextUtils.isEmpty(msg)) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(msg);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Only the base behaviour runs here. The delegate stays resumed from initControlData
        // through pause and resume.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate is destroyed with the activity if it was created.
        if (zigbeeDelegate != null) {
            zigbeeDelegate.onDestroy();
        }
    }

    @Override
    public void onRightClick() {
        // This page always opens the detail activity by class name and does not use the
        // right-click target.
        try {
            Intent intent = new Intent(this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
            intent.putExtra("DeviceBean", deviceBean);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Logc.e(logTag, e);
        }
    }

    // 绑定类型为8且模块id为190的设备，运行数据按运行数据上报
    private boolean isTargetModule() {
        // The check returns false when deviceBean is null.
        return deviceBean != null && deviceBean.getBindType() == 8 && deviceBean
                .getModuleId() == 190;
    }
}
