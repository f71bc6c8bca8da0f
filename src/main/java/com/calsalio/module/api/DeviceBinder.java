/*
 * Runs a device bind sequence over HTTP: fetch the bind configuration, bind the device by MAC
 * address and product id, then query the bind state until a non-null reply arrives. A main thread
 * loops on the state field while holding a shared lock. On each pass it sends one request, waits
 * until a callback wakes it, and pads the pass so that requests are spaced at least
 * retryIntervalMs apart. Callbacks move the state forward and call notifyStateThread, whose helper
 * thread takes the lock only to notifyAll and wait. Once a bind result is stored, a data thread
 * resends an encoded packet through the DataService every retryIntervalMs; stop clears running and
 * interrupts all three threads.
 */
package com.calsalio.module.api;

import android.text.TextUtils;

import com.calsalio.module.api.request.ApiCallback;
import com.calsalio.module.api.request.DataService;
import com.calsalio.module.api.request.HttpApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.utils.LogUtil;
import com.calsalio.module.utils.PacketEncoder;
import com.calsalio.module.listener.ModuleBindListener;

import java.io.IOException;

public class DeviceBinder {
    private Thread mainThread = null;
    private Thread dataThread = null;
    private Thread stateThread = null;
    /**
     * A zero-length array used only as the monitor shared by the main thread and the state thread.
     */
    private byte[] lock = new byte[0];
    /**
     * Tested by all three thread loops; cleared by stop and by a successful bind-state reply.
     */
    private boolean running = true;
    /**
     * The minimum spacing between main-loop requests and the resend period of the data thread, in
     * milliseconds.
     */
    private int retryIntervalMs = 1000;
    /**
     * Set when a request starts; endTime is set again by the callbacks, and their difference
     * decides how long to pad the pass.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    /**
     * Starting in WAIT keeps the main thread blocked until register switches the state to
     * GETBINDCONFIG.
     */
    private BindState state = BindState.WAIT;
    private ModuleBean moduleInfo;
    private ServerInfoBean serverInfo;
    private BindSucessBean bindResult;
    private ModuleBindListener listener;
    protected DataService callback;
    private HttpApi httpApi;

    public DeviceBinder(ModuleBindListener listener, HttpApi mHttpApi, DataService callback) {
        this.httpApi = mHttpApi;
        this.listener = listener;
        this.callback = callback;

        // Started from the constructor; the thread holds the lock for its whole run and releases
        // it only inside wait calls.
        mainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (state) {
                                // bindDevice runs on a later pass, once the callback has set BIND;
                                // otherwise bindConfig is tried again.
                                case GETBINDCONFIG:
                                    bindConfig();
                                    break;
                                case BIND:
                                    bindDevice();
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case WAIT:
                                    // Blocks until the state thread calls notifyAll; register's
                                    // call to notifyStateThread is what first wakes it.
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
                                    return;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        mainThread.start();
    }

    private void startDataThread() {
        dataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The packet is built once; a null result, from missing inputs or an encoding
                    // error, means the loop never runs.
                    byte[] data = encodeData(moduleInfo, serverInfo, bindResult);
                    while (running && data != null) {
                        if (callback != null && moduleInfo != null) {
                            // Protocol head 90 selects command 512 and any other head selects
                            // 16400; this is the same test encodeData passes to PacketEncoder.
                            if (moduleInfo.getProtocolHead() == 90) {
                                callback.sendBean(moduleInfo, (short) 512, data);
                            } else {
                                callback.sendBean(moduleInfo, (short) 16400, data);
                            }
                        }
                        // Repeats every retryIntervalMs until running is cleared, or until an
                        // interrupt ends the thread through the catch.
                        Thread.sleep(retryIntervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        dataThread.start();
    }

    /**
     * On a non-null reply, stores the server info and moves to BIND; otherwise the state stays
     * GETBINDCONFIG and the next pass of the main loop requests it again.
     */
    private void bindConfig() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        httpApi.getBindConfig(new ApiCallback<ServerInfoBean>() {
            @Override
            public void onSuccess(ServerInfoBean data) {
                if (data == null) {
                    listener.onError(1, new Exception("serverInfoBean is null"));
                } else {
                    serverInfo = data;
                    if (state != BindState.BIND) {
                        state = BindState.BIND;
                        notifyStateThread();
                    }
                }
            }

            @Override
            public void onFinish() {
                endTime = System.currentTimeMillis();
                notifyStateThread();
            }

            @Override
            public void onError(int code, Throwable throwable) {
                LogUtil.e("bind.code:" + code + "," + throwable.getMessage());
                endTime = System.currentTimeMillis();
                notifyStateThread();
                if (listener != null) {
                    listener.onStatus(code, throwable.getMessage());
                }
            }
        });
        // Releases the lock until a callback's notifyStateThread makes the state thread call
        // notifyAll.
        lock.wait();
        long deltT = endTime - startTime;
        // Pads the pass: if the request took 300 ms and retryIntervalMs is 1000, the loop waits
        // another 700 ms; a request taking 1000 ms or more gets no pause.
        if (deltT < retryIntervalMs) {
            long time = retryIntervalMs - deltT;
            if (time > 0) {
                lock.wait(time);
            }
        }
        // Cleared after each pass; the next request method stamps both again before sending.
        endTime = 0;
        startTime = 0;
    }

    private void bindDevice() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        // register stores moduleInfo before the state can leave WAIT, so it is set by the time
        // BIND is reached.
        int productId = moduleInfo.getProductId();
        String devMacAddr = moduleInfo.getDevMacAddr();
        httpApi.bindDevice(devMacAddr, productId, new ApiCallback<BindSucessBean>() {
            @Override
            public void onSuccess(BindSucessBean data) {
                if (data == null) {
                    listener.onError(1, new Exception("deviceId is null"));
                } else {
                    bindResult = data;
                    if (state != BindState.GETBINDSTATE) {
                        state = BindState.GETBINDSTATE;
                        notifyStateThread();
                    }
                    // The resend thread starts only after bindResult is stored, because encodeData
                    // needs it.
                    startDataThread();
                }
            }

            @Override
            public void onFinish() {
                endTime = System.currentTimeMillis();
                notifyStateThread();
            }

            @Override
            public void onError(int code, Throwable throwable) {
                LogUtil.e("bind.code:" + code + "," + throwable.getMessage());
                endTime = System.currentTimeMillis();
                notifyStateThread();
                if (listener != null) {
                    listener.onStatus(code, throwable.getMessage());
                }
            }
        });
        lock.wait();
        long deltT = endTime - startTime;
        if (deltT < retryIntervalMs) {
            long time = retryIntervalMs - deltT;
            if (time > 0) {
                lock.wait(time);
            }
        }
        endTime = 0;
        startTime = 0;
    }

    private void queryBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();
        // The request is only sent once the bind result carries a non-empty device id.
        if (bindResult != null && !TextUtils.isEmpty(bindResult.getDeviceId())) {
            httpApi.getBindState(bindResult.getDeviceId(), new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data == null) {
                        listener.onError(-1, new Exception("getBindState get null data"));
                    } else {
                        // A non-null reply ends binding: running is cleared, the state becomes
                        // EXIT, the listener gets status 24 and the data, and stop interrupts
                        // every thread.
                        running = false;
                        state = BindState.EXIT;
                        notifyStateThread();
                        if (listener != null) {
                            listener.onStatus(24, "dev bind sucess...");
                        }
                        listener.onSuccess(data);
                        stop();
                    }
                }

                @Override
                public void onFinish() {
                    endTime = System.currentTimeMillis();
                    notifyStateThread();
                }

                @Override
                public void onError(int code, Throwable throwable) {
                    LogUtil.e("getBindState.code:" + code + "," + throwable.getMessage());
                    endTime = System.currentTimeMillis();
                    notifyStateThread();
                    if (listener != null) {
                        listener.onStatus(code, throwable.getMessage());
                    }
                }
            });
        }
        lock.wait();
        long deltT = endTime - startTime;
        if (deltT < retryIntervalMs) {
            long time = retryIntervalMs - deltT;
            if (time > 0) {
                lock.wait(time);
            }
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * The first call starts the helper thread; later calls interrupt it, which throws it out of
     * wait so that it loops and calls notifyAll again, waking the main thread. The helper exits
     * once running is false.
     */
    private void notifyStateThread() {
        if (stateThread != null) {
            stateThread.interrupt();
        } else {
            stateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (running) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }, "checkBindState-");
            stateThread.start();
        }
    }

    /**
     * Returns 1 and reports error 1 when the module or the HTTP API is missing. Otherwise it
     * stores the module, moves to GETBINDCONFIG, reports status 23 and returns 0.
     */
    public int register(ModuleBean moduleInfo) {
        if (moduleInfo == null || httpApi == null) {
            String errMsg = "onRegister error," + "ModuleBean:" + moduleInfo + " httpApi:" + httpApi;
            LogUtil.e(errMsg);
            listener.onError(1, new Exception(errMsg));
            return 1;
        }
        this.moduleInfo = moduleInfo;
        state = BindState.GETBINDCONFIG;
        if (listener != null) {
            listener.onStatus(23, "dev bindding info...");
        }
        notifyStateThread();
        return 0;
    }

    public void stop() {
        // Clearing running before interrupting means each loop finds the flag false when its wait
        // or sleep is interrupted.
        running = false;
        if (mainThread != null) {
            mainThread.interrupt();
        }
        if (dataThread != null) {
            dataThread.interrupt();
        }
        if (stateThread != null) {
            stateThread.interrupt();
        }
    }

    /**
     * Checks the module, server info and bind result in that order and reports the first missing
     * one as status -1. It returns null in that case or on IOException; otherwise it returns the
     * encoded packet, with the server port cast to short.
     */
    private byte[] encodeData(ModuleBean moduleInfo, ServerInfoBean serverInfo, BindSucessBean bindResult) {
        byte[] btData = null;
        if (moduleInfo == null) {
            if (listener != null) {
                listener.onStatus(-1, "encodeData ModuleBean is null");
            }
        } else if (serverInfo == null) {
            if (listener != null) {
                listener.onStatus(-1, "encodeData serverInfoBean is null");
            }
        } else if (bindResult == null) {
            if (listener != null) {
                listener.onStatus(-1, "encodeData userKey is null");
            }
        } else {
            try {
                btData = PacketEncoder.encode(moduleInfo.getIp(),
                        serverInfo.getServerIp(),
                        (short) serverInfo.getServerPort(),
                        bindResult.getUserKey(),
                        moduleInfo.getProtocolHead() == 90);
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onStatus(-1, e.getMessage());
                }
            }
        }
        return btData;
    }

    /**
     * WAIT is the idle start and EXIT ends the main loop; each of the other three states runs one
     * request method.
     */
    enum BindState {
        GETBINDCONFIG, BIND, GETBINDSTATE, WAIT, EXIT,
    }
}
