/*
 * Adapts the Bluetooth connect-status callback to H5ComBle3AControlActivity by forwarding each
 * status it receives to that activity's own onStatus.
 */
package com.calsalio.h5.sdk.ui;

import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;

/**
 * 连接状态回调，转交给H5ComBle3AControlActivity处理
 */
final class ActivityStatusCallback implements IConnectStatusCallback {

    private final H5ComBle3AControlActivity activity;

    /**
     * The constructor is private, so instances come only from of(); the wrapped activity is held
     * for as long as the callback lives.
     */
    private ActivityStatusCallback(H5ComBle3AControlActivity activity) {
        this.activity = activity;
    }

    public static IConnectStatusCallback of(H5ComBle3AControlActivity activity) {
        return new ActivityStatusCallback(activity);
    }

    @Override
    public void onStatus(int status) {
        activity.onStatus(status);
    }
}
