/*
 * Callback with three paths: message data, a generic result object and an error.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

public interface StatusCallback {
    /**
     * 数据更新回调
     */
    public void onData(MqData msgData);

    public void onResult(Object response);

    public void onError(Throwable throwable);
}
