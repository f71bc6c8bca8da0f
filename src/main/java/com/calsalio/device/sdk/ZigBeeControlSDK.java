/*
 * Controls a ZigBee device over MQTT: initialization only starts MQTT, and a per-device RxManage
 * subscription routes incoming messages to the data listener. Messages arrive on a key built from
 * the MAC, and each message's code decides whether it carries config data, run data or an error.
 */
package com.calsalio.device.sdk;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;

import rx.functions.Action1;

public class ZigBeeControlSDK extends MqttDeviceControlSDK {

    public final String TAG = ZigBeeControlSDK.class.getSimpleName();

    public ZigBeeControlSDK(DeviceBean bean) {
        super(bean);
    }

    @Override
    protected void onInit(DeviceParamBean paramBean, DeviceJsonBean jsonBean, boolean isMqtt) {
        // The param, JSON and flag arguments are ignored.
        startMqtt();
    }


    //通知mqtt个人设备消息
    @Override
    protected void registerRxMsg(String mac) {
        // The key is the MAC followed by a fixed suffix, e.g. a MAC of AA11 gives
        // AA11TYPE_DEVICE_CONTROL.
        String keyStr = mac + "TYPE_DEVICE_CONTROL";
        Logc.debug("mqtt", keyStr);

        RxManage.getInstance().register(keyStr, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (null != o) {
                    Logc.e(TAG, o.toString());

                    // The cast expects every non-null object posted on this key to be an
                    // MqttMsgData.
                    MqttMsgData mqttMsgData = (MqttMsgData) o;
                    int code = mqttMsgData.getCode();
                    // Code 100 carries config data and 101 run data, both dropped while isUdp is
                    // set; any other code goes to onDeviceException as -3 with the message's error
                    // text.
                    if (code == 100) {
                        String jsonData = mqttMsgData.getJsonData();
                        Logc.debug(TAG + "mqtt config data", jsonData);
                        if (onDeviceDataListener != null && !isUdp)
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, jsonData);
                    } else if (code == 101) {
                        String jsonData = mqttMsgData.getJsonData();
                        Logc.debug(TAG + "mqtt run data", jsonData);
                        if (onDeviceDataListener != null && !isUdp)
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, jsonData);
                    } else {
                        if (onDeviceDataListener != null)
                            onDeviceDataListener.onDeviceException(-3, new Exception(mqttMsgData.getErrMsg()));
                    }
                }

            }
        });
    }

}
