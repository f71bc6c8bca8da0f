/*
 * Hosts an H5 device page over a DeviceControlDelegate. initControlData builds the delegate,
 * connects its protocol-complete and update callbacks to the inherited h5BridgeManager, and starts
 * it at once. Commands from the page arrive through send, are cleaned as JSON and passed to the
 * delegate, and the outcome goes back through IMethodCallBack. Config, run, warning and
 * online-state pushes from the delegate flow the other way into the bridge. Activity lifecycle
 * calls are forwarded to the delegate, and controlStarted stops onResume from resuming it before
 * initControlData has run.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceControlDelegate;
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

public class H5ComPollWifiControlActivity extends H5CommonBaseControlActivity {

    /**
     * The tag carries the SDK-wide log prefix, so this page's lines can be filtered together with
     * the rest of the H5 SDK output.
     */
    private final String      logTag = H5SdkManager.logPrefix + H5ComPollWifiControlActivity.class
            .getSimpleName();
    private DeviceControlDelegate deviceDelegate;      // 设备控制逻辑代理
    /**
     * This flag is false until initControlData has resumed the delegate. It is cleared again in
     * onDestroy, and onResume only forwards while it is true.
     */
    private boolean           controlStarted = false;  // 控制模块是否已经启动

    /**
     * 打开H5方式启动该Activity
     *
     * @param context
     * @param h5PackParamBean
     */
    public static void start(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComPollWifiControlActivity.class);
        // This uses the same extra key as the other start methods in this package.
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as an application
        // context, start the page.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 初始设备控制
     */
    @Override
    protected void initControlData() {
        // Clearing the flag first means the block at the end of this method resumes the newly
        // built delegate straight away, without waiting for the next onResume.
        controlStarted = false;
        deviceDelegate = new DeviceControlDelegate();
        // When the delegate finishes parsing the device's config or run protocol, the result goes
        // to the page. Calls that arrive while the bridge is null are dropped.
        deviceDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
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
        // The delegate is created with the inherited device bean before the update listener is
        // attached.
        deviceDelegate.onCreate(deviceBean, null);      // 初始
        deviceDelegate.setOnUpdateInView(updateListener);

        if (h5PackParamBean != null) {
            // UDP support follows the pack bean's small-loop setting. Without a pack bean, the
            // delegate keeps its own default.
            deviceDelegate.setSupportUdp(h5PackParamBean.isSupportSmallLoop());
        }

        // The flag was cleared above, so this block resumes the delegate during setup. Setting the
        // flag afterwards lets later onResume calls resume it again.
        if (!controlStarted) {
            if (deviceDelegate != null) {
                deviceDelegate.onResume();
            }

            controlStarted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An onResume that comes before initControlData leaves the delegate alone, because
        // controlStarted is still false.
        if (controlStarted && deviceDelegate != null) {
            deviceDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceDelegate != null) {
            deviceDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceDelegate != null) {
            deviceDelegate.onDestroy();
        }
        if (controlStarted) {
            controlStarted = false;
        }
    }

    @Override
    protected void send(String cmd, final IMethodCallBack callback) {

        // A null or empty command fails at once with onFailed(-1, -1) and never reaches the
        // delegate.
        if (!TextUtils.isEmpty(cmd)) {
            JSONObject cmdJson = null;
            try {
                // Text that is not a JSON object throws here and leaves cmdJson null, so the check
                // below reports onFailed(-1, -1).
                cmdJson = new JSONObject(cmd);
                // The updateTime and userId keys are removed before sending. The substring test
                // only skips the key lookup when the text lacks the word.
                if (cmd.contains("updateTime") && cmdJson.has("updateTime")) {
                    cmdJson.remove("updateTime");
                }

                if (cmd.contains("userId") && cmdJson.has("userId")) {
                    cmdJson.remove("userId");
                }
                // With updateFlag 0 the key is removed and protocol checking is enabled, so
                // {"power":1,"updateFlag":0} is sent as {"power":1}. A nonzero flag stays in the
                // command and leaves checking unchanged.
                if (cmd.contains("updateFlag")) {
                    // If the word appears but is not an integer key, getInt throws. cmdJson is
                    // already set at that point, so the command is still sent without the checking
                    // change.
                    int updateFlag = cmdJson.getInt("updateFlag");
                    if (updateFlag == 0) {
                        cmdJson.remove("updateFlag");
                        ProtocolManager.getInstance().setCheckEnabled(true);
                    }
                } else {
                    // A command with no updateFlag always turns protocol checking on.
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

            // When the delegate is null, neither method of the page callback is called.
            if (deviceDelegate != null) {
                // The delegate's result becomes the page's result: success reports 0, 0, while a
                // send failure and a protocol error both report -1, -1.
                deviceDelegate.send(cmd, new ICtrlCallback() {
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
     * This listener relays the delegate's pushes to the page. Empty strings are dropped, warnings
     * and device errors both go to updateErrorData, and online and offline are sent as states 1
     * and 0.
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
        // A configured right-click target gets the device bean under the "DeviceBean" key.
        // Otherwise the detail page is loaded by class name, and a missing class is only logged.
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
