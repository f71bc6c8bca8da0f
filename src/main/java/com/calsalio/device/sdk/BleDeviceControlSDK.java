/*
 * Binds one Bluetooth device to the generic device-control base class. onInit reads the converter
 * and protocol data, then onBleInit creates a BluetoothDeviceStateManager, starts its service and
 * registers the observer. onSend prepares command data for the manager, converting strings to
 * bytes when a converter exists, and maps send outcomes to OnSendListener codes. The observer
 * forwards received data, errors, readiness and power straight to onDeviceDataListener. It reports
 * online state and reconnects only for the device whose MAC matches the bean. The manager field is
 * shared by sending, the readiness check and release, and stays null until onBleInit has run.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.BleRecvData;
import com.calsalio.device.sdk.bean.DevBleData;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.List;

public class BleDeviceControlSDK extends DeviceControlSDK<DevBleData, BleConfig> {

    /**
     * Null until onBleInit runs; onSend, isDeviceAlready and onRelease each check for that.
     */
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;
    /**
     * Taken from the config on each onInit and may be null; then string data is sent unconverted
     * and the early start in onInit is skipped.
     */
    private IDataConverter dataConverter;

    private BleConfig config;

    public BleDeviceControlSDK(DeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    protected void onInit(BleConfig config, final DeviceJsonBean bean, boolean udp) {
        dataConverter = config.getDataConverter();
        // setDataVersion below is applied to the object held in this.config, not to the config
        // argument.
        this.config = config.clone();
        // With a converter, the manager is started now without a data version; if protocol data is
        // found below, onBleInit runs again and replaces that manager.
        if (dataConverter != null) {
            onBleInit(this.config);
        }
        if (bean != null) {
            ProtocolDataModel protocolDataModel = bean.getProtocolDataModel();
            // Code -4, here and below, reports missing or unreadable protocol data; the method
            // then returns without a further start, so a manager started above stays in place.
            if (protocolDataModel == null) {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                }
                return;
            }
            List<ProtocolBean> protocolBeanList = protocolDataModel.getList();
            if (protocolBeanList != null && protocolBeanList.size() > 0) {
                // The product version of the first protocol entry becomes the data version; other
                // entries are ignored.
                this.config.setDataVersion(protocolBeanList.get(0).getProductVersion());
                onBleInit(this.config);
            } else {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                }
            }
        } else {
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceException(-4, new Exception("error on get xml protocol!"));
            }
        }
    }

    @Override
    protected boolean isDeviceAlready() {
        // False before onBleInit has created a manager, whatever the link state.
        return bluetoothDeviceStateManager != null
                && bluetoothDeviceStateManager.getConnected();
    }

    /**
     * 蓝牙数据发送
     */
    @Override
    protected void onSend(DevBleData devBleData, final OnSendListener onSendListener) {
        if (devBleData == null)
            return;
        // cmd becomes the send id passed to the manager; non-String data, or a String with no
        // converter, is sent as it is.
        Object o = devBleData.getData();
        int id = devBleData.getCmd();
        if (o instanceof String) {
            String s = (String) o;
            if (dataConverter != null)
                o = dataConverter.convertToBytes(s);
        }
        try {
            // Without a manager the call returns quietly and onSendListener is never told.
            if (bluetoothDeviceStateManager == null) {
                Logc.debug("Should not control before init completely!");
                return;
            }

            bluetoothDeviceStateManager.send(id, o, bean.getMacAddress(), new SendListener() {
                @Override
                public void onSendSuccess(int i, Object o) {
                    if (onSendListener != null) onSendListener.onSucess();
                    Logc.debug("onSendSuccess");
                }

                @Override
                public void onSendFailed(int i, Object o, Throwable throwable) {
                    if (onSendListener != null) {
                        // EncodeException maps to -2, any other failure to -1.
                        if (throwable instanceof EncodeException) {
                            onSendListener.onFailed(-2, throwable);
                        } else {
                            onSendListener.onFailed(-1, throwable);
                        }
                    }
                    Logc.debug("onSendFailed:" + throwable);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by send are only printed, so the listener gets neither success nor
            // failure.
            e.printStackTrace();
        }
    }

    @Override
    protected void onRelease() {
        // Stops the service but keeps the reference, so isDeviceAlready still asks this manager
        // afterwards.
        if (bluetoothDeviceStateManager != null) {
            bluetoothDeviceStateManager.stopBleService();
        }
    }

    /**
     * 数据监听
     */
    private IBleDeviceObserver bleDeviceObserver = new IBleDeviceObserver() {

        @Override
        public void onReceive(int cmd, byte[] bytes, String s) {
            // Received data is passed on without any MAC check; only the online and reconnect
            // events below filter by MAC.
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_DATA, new BleRecvData(cmd, bytes, s));
            }
        }

        @Override
        public void onDeviceOnlineListener(boolean isConnect, String mac) {
            if (TextUtils.isEmpty(mac))
                return;
            // The MAC match ignores case. A connect with no listener falls into the else branch,
            // whose own null check keeps it silent.
            if (bean.getMacAddress().equalsIgnoreCase(mac)) {
                Logc.debug("[" + mac + (isConnect ? "] 设备在线" : "]sheb离线"));
                if (isConnect && onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOnLine();
                } else {
                    if (onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceOffLine();
                    }
                }
            }
        }

        @Override
        public void onDeviceReconnect(String mac) {
            if (TextUtils.isEmpty(mac))
                return;
            // A reconnect of this device is reported as exception -5; nothing is logged when no
            // listener is set.
            if (bean.getMacAddress().equalsIgnoreCase(mac)) {
                if (onDeviceDataListener != null) {
                    String message = "[" + mac + ":重连]";
                    Logc.debug(message);
                    onDeviceDataListener.onDeviceException(-5, new Exception(message));
                }
            }
        }

        @Override
        public void onDeviceError(String s) {
            if (onDeviceDataListener != null) {
                // Error, ready and power events are passed on with their own DevType and no MAC
                // filter.
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ERR, s);
            }
        }

        @Override
        public void onDeviceReady(String s) {
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_READY, s);
            }
        }

        @Override
        public void onPower(int i) {
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ONPOWER, i);
            }
        }

        @Override
        public String getTargetDeviceMacAddress() {
            // Null when the SDK has no bean.
            return bean == null ? null : bean.getMacAddress();
        }
    };


    /**
     * 蓝牙初始化
     */
    private void onBleInit(BleConfig config) {
        // Each call stops any earlier manager's service, then makes a new manager and replaces the
        // earlier reference. The service is started before the observer is registered.
        if (bluetoothDeviceStateManager != null) {
            bluetoothDeviceStateManager.stopBleService();
        }
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.registerObserver(bleDeviceObserver);
    }

}
