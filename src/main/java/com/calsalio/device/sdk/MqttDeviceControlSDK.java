/*
 * Adds an MQTT control channel on top of the Wi-Fi device SDK. onInit runs the parent setup and
 * optional UDP setup, then subscribes this device through HetMqttManager and an RxManage listener
 * keyed by device id plus "TYPE_DEVICE_CONTROL". Incoming messages are routed by code to
 * onDeviceDataListener, and onRelease unsubscribes both with the same key.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;

import rx.functions.Action1;

/**
 *
 *  mqtt 接口:  {@link HetMqttManager#registerDevice(String, String)}
 *
 * @描述 mqtt 设备 sdk
 */

public class MqttDeviceControlSDK extends WiFiDeviceControlSDK {

    public final String TAG = MqttDeviceControlSDK.class.getSimpleName();

    public MqttDeviceControlSDK(DeviceBean deviceBean) {
        super(deviceBean);
    }

    /**
     * 初始化
     */
    @Override
    protected void onInit(final DeviceParamBean bean, DeviceJsonBean jsonBean, boolean udp) {
        // Parent setup runs first, then UDP init when requested, and the MQTT subscription last.
        super.onInit(bean, jsonBean, udp);
        if (udp)
            onUdpInit();

        startMqtt();
    }

    /**
     * 释放sdk
     */
    @Override
    protected void onRelease() {
        // stopMqtt runs after the parent release.
        super.onRelease();
          stopMqtt();
    }

    /**
     * Does not call the parent and leaves the MQTT subscription registered.
     */
    @Override
    public void onPause() {

    }

    /**
     * 停止订阅通道,释放mqtt资源
     */
    protected void stopMqtt() {
        Logc.info(TAG, "stopMqtt");
        // Stop and start both do nothing without a bean or a device id, so a device with no id
        // never subscribes.
        if (bean == null) return;
        String deviceId = bean.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;

        HetMqttManager.getInstances().unRegisterDevice(deviceId, "TYPE_DEVICE_CONTROL");
        // Uses the same key that registerRxMsg builds.
        RxManage.getInstance().unregister(deviceId + "TYPE_DEVICE_CONTROL");

    }

    /**
     * 开启订阅通道
     */
    protected void startMqtt() {
        Logc.info(TAG, "startMqtt");
        if (bean == null) return;
        String deviceId = bean.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        // The Rx listener is registered before the device is subscribed, so messages that arrive
        // right after subscribing already have a receiver.
        registerRxMsg(deviceId);
        HetMqttManager.getInstances().registerDevice(deviceId, "TYPE_DEVICE_CONTROL");
    }

    /**
     * 注册订阅通道 监听
     *
     * @param deviceId
     */
    protected void registerRxMsg(final String deviceId) {
        String registerKey = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.info("mqtt", registerKey);
        RxManage.getInstance().register(registerKey, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null) return;
                Logc.e(TAG, o.toString());
                // Every non-null event on this key is cast to MqttMsgData.
                MqttMsgData msgData = (MqttMsgData) o;
                int code = msgData.getCode();
                // 配置信息
                if (code == 100) {
                    String jsonData = msgData.getJsonData();
                    Logc.info(TAG + "mqtt config data", jsonData);
                    // Codes 100, 101 and 102 carry config, run and error data; they are dropped
                    // while isUdp is set, whereas online status and other codes are still
                    // reported.
                    if (onDeviceDataListener != null && !isUdp) {
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, jsonData);
                    }
                } else if (code == 101) {
                    String jsonData = msgData.getJsonData();
                    Logc.info(TAG + "mqtt run data", jsonData);
                    if (onDeviceDataListener != null && !isUdp) {
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, jsonData);
                    }
                } else if (code == 102) {
                    String jsonData = msgData.getJsonData();
                    Logc.info(TAG + "mqtt error data", jsonData);
                    if (!isUdp && onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, jsonData);
                    }
                } else if (code == 110) {
                    String jsonData = msgData.getJsonData();
                    // "onlineStatus=1" 设备在线  "onlineStatus=2" 设备不在线
                    if (jsonData.contains("onlineStatus=1")) {
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceOnLine();
                        }
                    } else if (jsonData.contains("onlineStatus=2")) {
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceOffLine();
                        }
                    }
                } else {
                    // Any other code is reported as exception -3 carrying the message's error
                    // text.
                    if (onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceException(-3, new Exception(msgData.getErrMsg()));
                    }
                }
            }
        });
    }

}
