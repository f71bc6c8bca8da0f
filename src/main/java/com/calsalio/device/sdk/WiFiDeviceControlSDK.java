/*
 * Controls a WiFi device by sending commands either over local UDP or through deviceApi to the
 * server, and keeps its data current by polling the server. onInit starts a background polling
 * thread, fetches the product's config flags into paramBean, and, when asked, registers with
 * DeviceStateManager for UDP data and keep-alive. The polling thread and a helper wake thread
 * share the lock object. Polling blocks while paused or while isUdp is set, and switchMode wakes
 * it when either changes. onRelease stops both threads and stops the shared UDP service once no
 * registered instance remains.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.IUdpCallback;
import com.calsalio.udp.wifi.utils.UdpUtils;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * <p>功能<p> WIFI设备控制SDK
 */
public class WiFiDeviceControlSDK extends DeviceControlSDK<String, DeviceParamBean> {
    /**
     * Polling thread; non-null means polling has started, which onResume, onPause and onRelease
     * check before acting.
     */
    private Thread check = null;

    /**
     * Helper thread that calls notifyAll on lock; it is created on the first switchMode and
     * interrupted on later calls to make it notify again.
     */
    private Thread wake = null;
    /**
     * Cleared only in onRelease; both threads leave their loops once it is false.
     */
    private boolean running = true;
    /**
     * Zero-length array used only as the monitor shared by the polling and wake threads.
     */
    private byte[] lock = new byte[0];
    private DeviceParamBean paramBean = new DeviceParamBean();
    /**
     * Instances registered for UDP across all devices; the UDP service is stopped when the last
     * one is removed in onRelease.
     */
    private static Set<WiFiDeviceControlSDK> delegateSets = new HashSet<>();
    /**
     * Milliseconds between server polls; onInit replaces it with paramBean.interval when that is
     * positive.
     */
    private long interval = 5000;//轮询间隔
    /**
     * Set while paused: the polling thread blocks and the observer drops incoming UDP data.
     */
    protected boolean isWait = false;
    /**
     * Marks that onUdpInit started the UDP service and registered the observer, so onRelease
     * undoes this only once.
     */
    private boolean udpRegistered = false;

    public WiFiDeviceControlSDK(DeviceBean bean) {
        super(bean);

    }

    @Override
    protected void onInit(DeviceParamBean paramBean, DeviceJsonBean jsonBean, boolean isUdp) {
        this.paramBean = paramBean;
        // A zero or negative interval keeps the 5000 ms default.
        if (paramBean.interval > 0) interval = paramBean.interval;
        // Polling starts before the config result is handled, so the earliest polls use whatever
        // support flags paramBean already has.
        startDevDataByLoopThread();
        // The config result overwrites the support flags on the same paramBean that polling,
        // onSend and the observer read.
        deviceApi.getDeviceConfig(bean.getProductId(), new Action1() {
            @Override
            public void call(Object o) {
                handleConfig((DeviceConfigBean)o);
            }

            private void handleConfig(DeviceConfigBean configBean) {
                if(configBean != null)
                {
                    DeviceConfigBean.DevicedataBean devicedata = configBean.getDevicedata();
                    if(devicedata != null)
                    {
                        // A field value of 0 enables that data kind, e.g. configdata 0 turns on
                        // config polling and UDP config delivery; for datatype, any value other
                        // than 1 enables UDP.
                        paramBean.supportConfig = devicedata.getConfigdata() == 0;
                        paramBean.supportRun = devicedata.getRundata() == 0;
                        paramBean.supportError = devicedata.getErrordata() == 0;
                        paramBean.supportUdp = devicedata.getDatatype() != 1;
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            private void handleError(Throwable throwable) {

            }
        });
        if (isUdp) {
            onUdpInit();
        }
    }

    /**
     * Does nothing unless supportUdp is set; keep-alive and membership in delegateSets happen only
     * when the device has a non-empty MAC address.
     */
    public void onUdpInit() {
        if(paramBean.supportUdp) {
            DeviceStateManager.getInstance().startUdpService();
            udpRegistered = true;

            DeviceStateManager.getInstance().registerObserver(deviceObserver);
            if (null != bean && !TextUtils.isEmpty(bean.getMacAddress())) {
                DeviceStateManager.getInstance().registerKeepAlive(bean.getMacAddress());
                delegateSets.add(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isWait is cleared before switchMode so the woken polling thread keeps polling instead of
        // blocking again.
        isWait = false;
        if (check != null) {
            switchMode();
        }
        // Fetches all data at once rather than waiting for the next poll.
        getDeviceAllData();
    }

    @Override
    protected boolean isDeviceAlready() {
        // Any online status other than 2 counts as ready.
        return bean.getOnlineStatus() != 2;
    }

    /**
     * @param msg      下发的控制数据
     * @param listener 发送指令的回调
     */
    @Override
    protected void onSend(String msg, final OnSendListener listener) {
        // UDP is used only when the state manager reports the MAC as reachable over UDP and the
        // config allows UDP; otherwise the command goes to the server.
        if (DeviceStateManager.getInstance().isUdp(bean.getMacAddress()) && paramBean.supportUdp) {
            Logc.print("小循环发送数据");
            try {
                DeviceStateManager.getInstance().send(msg, bean.getUserKey().getBytes(), bean.getMacAddress(), new IUdpCallback() {
                    @Override
                    public void onSuccess(int i, Object o) {
                        Logc.print("小循环发送数据 成功");
                        if (listener != null)
                            listener.onSucess();
                    }

                    @Override
                    public void onFailed(int i, Object o, Throwable throwable) {
                        Logc.warn("小循环发送数据 失败" + (throwable == null ? "null" : throwable.getMessage()));
                        if (listener != null) {
                            // EncodeException is reported as -2, other failures as -1.
                            if (throwable instanceof EncodeException)
                                listener.onFailed(-2, throwable);
                            else
                                listener.onFailed(-1, throwable);
                        }
                        // After a UDP failure the same message and listener are passed on to the
                        // server send, so the listener hears onFailed before the server attempt.
                        switchMode();
                        sendToServer(msg, listener);
                    }
                });
            } catch (Exception e) {
                Logc.e("小循环发送数据 失败", e.toString());
                if (listener != null)
                    listener.onFailed(-1, e);
                // A thrown exception takes the same fallback as onFailed and is reported as -1.
                switchMode();
                sendToServer(msg, listener);
            }
        } else {
            sendToServer(msg, listener);
        }
    }

    private void sendToServer(String msg, final OnSendListener listener) {
        Logc.print("大循环发送数据");
        deviceApi.send(bean, msg, listener);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (check != null) {
            // isWait is set before switchMode so that, once woken, the polling thread blocks on
            // its next loop pass until onResume.
            isWait = true;
            switchMode();
        }

    }

    @Override
    protected void onRelease() {
        if (null != check) {
            // running is cleared before the interrupts so neither thread goes around its loop
            // again.
            running = false;
            if (wake != null) {
                wake.interrupt();
            }
            wake = null;
            check.interrupt();
            check = null;
        }
        if(udpRegistered) {
            udpRegistered = false;
            DeviceStateManager.getInstance().unRegisterKeepAlive(bean.getMacAddress());
            DeviceStateManager.getInstance().unregisterObserver(deviceObserver);
            delegateSets.remove(this);
            // The UDP service is shared, so it is stopped only after the last registered instance
            // releases.
            if (delegateSets.isEmpty()) {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
    }

    /**
     * 定时获取设备状态
     */
    public void startDevDataByLoopThread() {
        // One polling thread per instance; repeated calls are ignored while check is set.
        if (null == check) {
            check = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop holds lock throughout; each wait releases it so the wake thread
                        // can acquire it and notify.
                        synchronized (lock) {
                            while (running) {
                                // While paused or on UDP the thread waits with no timeout until
                                // notified; after waking it polls once regardless, then sleeps for
                                // interval.
                                if (isWait || isUdp) {
                                    lock.wait();
                                }
                                getDeviceAllData();
                                // 阻塞当前winThread 释放lock,使其余线程可通过
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, as onRelease sends, ends the thread.
                        e.printStackTrace();
                    }
                }
            });
            check.setName("device-thread");
            check.start();
        }
    }

    /**
     * Wakes the polling thread so it re-reads isWait and isUdp. The first call starts a wake
     * thread that notifies and then waits on lock; later calls interrupt it, which makes it loop
     * and notify again.
     */
    protected void switchMode() {
        if (wake != null) {
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            Logc.i("#########switchMode# " + UdpUtils.getStamp());
                            // Checked after notifying so the final interrupt from onRelease still
                            // wakes any waiter before the thread exits.
                            if (!running)
                                break;
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }, "switchMode-" + UdpUtils.getStamp());
            wake.start();
        }
    }

    /**
     * Receives UDP data from DeviceStateManager; each data kind is forwarded only if the config
     * supports it and the SDK is not paused.
     */
    private IDeviceObserver deviceObserver = new IDeviceObserver() {

        @Override
        public void onConfigReceive(byte[] bytes, String data) {
            if (paramBean.supportConfig && !isWait) {
                Logc.debug(getClass().getSimpleName(), "onConfigReceive:" + data);
                if (onDeviceDataListener != null)
                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, data);
            }
        }

        @Override
        public void onRunReceive(byte[] bytes, String data) {
            if (paramBean.supportRun && !isWait) {
                Logc.debug(getClass().getSimpleName(), "onRunReceive:" + data);
                if (onDeviceDataListener != null)
                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, data);
                //处理小循环在线，但是大循环显示设备离线的问题
                if(bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()){
                    deviceApi.getRunFromServer(bean);
                }
            }
        }

        @Override
        public void onErrorReceive(byte[] bytes, String data) {
            if (paramBean.supportError && !isWait) {
                Logc.debug(getClass().getSimpleName(), "onErrorReceive:" + data);
                if (onDeviceDataListener != null)
                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, data);
            }
        }

        @Override
        public void onDeviceOnlineListener(boolean online, String devMac) {
            if (!TextUtils.isEmpty(devMac)) {
                // Events for other MACs are ignored; the comparison ignores case.
                if (bean.getMacAddress().equalsIgnoreCase(devMac)) {
                    Logc.warn("[" + devMac + (online ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
                    if (online) {
                        // Only transitions act: going online notifies the listener, sets isUdp and
                        // wakes polling so it blocks; repeated online events do nothing.
                        if (!isUdp) {
                            Logc.print("#### 切换成小循环");
                            if (onDeviceDataListener != null)
                                onDeviceDataListener.onDeviceUdpOnLine();
                            isUdp = true;
                            switchMode();
                        }
                    } else {
                        // Going offline clears isUdp and wakes polling so server polling resumes.
                        if (isUdp) {
                            isUdp = false;
                            Logc.print("#### 切换大循环");
                            switchMode();
                        }
                    }
                }
            }
        }

        @Override
        public String getTargetDeviceMacAddress() {
            // Null when there is no bean.
            return null == bean ? null : bean.getMacAddress();
        }
    };

    /**
     * Requests only the data kinds the config supports; nothing happens without a bean or
     * deviceApi.
     */
    public void getDeviceAllData() {
        if (null != bean && null != deviceApi) {
            if (paramBean.supportConfig) {
                deviceApi.getConfigFromServer(bean);
            }
            if(paramBean.supportRun) {
                deviceApi.getRunFromServer(bean);
            }
            if(paramBean.supportError) {
                deviceApi.getErrorFromServer(bean);
            }
        }
    }
}
