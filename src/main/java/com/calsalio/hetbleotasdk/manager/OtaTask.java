/*
 * Contract that a single OTA job implements so OtaManager can order, configure, attach callbacks
 * to, stop and reset it.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.model.OtaConfig;

public interface OtaTask {

    /**
     * OtaManager.start queues TYPE_PRIORITY tasks before TYPE_NORMAL ones and queues no other
     * value.
     */
    public static final int TYPE_NORMAL=1;
    public static final int TYPE_PRIORITY=2;

    /**
     * 获取ota任务的类型：优先任务或普通任务
     */
    int getType();

    void setContext(Context context);
    /**
     * 停止ota任务
     */
    void stop();

    /**
     * 设置Ota 任务的设备配置
     */
    void setConfig(OtaConfig config);

    /**
     * 设置Ota任务的回调监听，用以更改ota任务的状态
     */
    void setCallback(OtaCallback callback);


    /**
     * 重置ota任务的状态，
     */
    void reset();
}
