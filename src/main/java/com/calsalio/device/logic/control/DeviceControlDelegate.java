/*
 * Connects a control screen's lifecycle to a WiFiDeviceControlSDK. onCreate must come first; it
 * builds the SDK through createControlSdk, which subclasses override to choose another SDK.
 * Settings go into paramBean and the view into dataListener. The first getDeviceConfig or onResume
 * starts the SDK once, guarded by started, and onPause and onDestroy reach the SDK only after
 * that. send can rewrite each command through an IDataConver and maps the SDK's failure codes onto
 * ICtrlCallback.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.sdk.WiFiDeviceControlSDK;
import com.calsalio.device.sdk.api.DeviceControlApi;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.device.sdk.callback.OnProtocolLoadListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.device.sdk.callback.ViewDataListener;

/**
 * A control screen's device controller: starts the device's controller (protocol, product
 * configuration, polling of the cloud, LAN when the device is there) on the first getDeviceConfig
 * or onResume, hands its data to the screen's OnUpdateInView and sends the screen's commands.
 */
public class DeviceControlDelegate {
    protected DeviceBean deviceBean;
    protected WiFiDeviceControlSDK controlSdk;
    /**
     * Shared by the SDK and the one-off DeviceControlApi calls, so all data reaches the same view.
     */
    protected final ViewDataListener dataListener = new ViewDataListener();
    /**
     * Filled by setInterval and setSupportUdp and handed to the SDK when it starts.
     */
    protected final DeviceParamBean paramBean = new DeviceParamBean();
    private IDataConver dataConver;
    private IDevProtocolComplete protocolComplete;
    private boolean started;

    public void onCreate(DeviceBean deviceBean, IDataConver dataConver) {
        this.deviceBean = deviceBean;
        this.dataConver = dataConver;
        controlSdk = createControlSdk(deviceBean);
    }

    protected WiFiDeviceControlSDK createControlSdk(DeviceBean deviceBean) {
        return new WiFiDeviceControlSDK(deviceBean);
    }

    public void setInterval(long interval) {
        paramBean.interval = interval;
    }

    public void setSupportUdp(boolean supportUdp) {
        paramBean.supportUdp = supportUdp;
    }

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        dataListener.setView(onUpdateInView);
    }

    public void setDevProtocolComplete(IDevProtocolComplete protocolComplete) {
        this.protocolComplete = protocolComplete;
    }

    /** Starts the controller: loads the device's protocol and configuration, then polls. */
    public void getDeviceConfig() {
        // Does nothing before onCreate or after the start; starting again needs onDestroy first,
        // which clears started.
        if (started || controlSdk == null) {
            return;
        }
        started = true;
        controlSdk.onCreate(paramBean, dataListener, new OnProtocolLoadListener() {
            @Override
            public void onLoadSucess(DeviceJsonBean bean) {
                if (protocolComplete != null && bean != null) {
                    // Config is reported before run, and only when a bean arrives; a null bean
                    // calls neither hook.
                    protocolComplete.onDevConfigProtocolComplete(bean.getConfigJson());
                    protocolComplete.onDevRunProtocolComplete(bean.getRunJson());
                }
            }

            @Override
            public void onLoadFailed(Throwable e) {
                // A load failure goes to the view through dataListener with code -4, not to
                // protocolComplete.
                dataListener.onDeviceException(-4, e);
            }
        });
    }

    public void getConfigFromServer() {
        // Each call builds a new DeviceControlApi that reports into the same dataListener, whether
        // or not the SDK has started.
        new DeviceControlApi(dataListener).getConfigFromServer(deviceBean);
    }

    public void getRunFromServer() {
        new DeviceControlApi(dataListener).getRunFromServer(deviceBean);
    }

    public void onResume() {
        // onResume also starts the SDK, so a screen that never calls getDeviceConfig still starts
        // on its first resume.
        getDeviceConfig();
        if (controlSdk != null) {
            controlSdk.onResume();
        }
    }

    public void onPause() {
        if (started) {
            controlSdk.onPause();
        }
    }

    public void onDestroy() {
        if (started) {
            controlSdk.onDestroy();
            started = false;
        }
    }

    public void send(String cmd, final ICtrlCallback callback) {
        if (controlSdk == null) {
            return;
        }
        // Without a converter, the command text is sent unchanged.
        controlSdk.send(dataConver == null ? cmd : dataConver.convert(cmd), new OnSendListener() {
            @Override
            public void onSucess() {
                if (callback != null) {
                    callback.onSucess();
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                if (callback == null) {
                    return;
                }
                // Code -2 goes to onProtocolError; every other code goes to onFailed, and the code
                // itself is not passed on.
                if (code == -2) {
                    callback.onProtocolError(e);
                } else {
                    callback.onFailed(e);
                }
            }
        });
    }
}
