package com.calsalio.mcuota.listener;

import com.calsalio.mcuota.model.UpgradeEvent;

/**
 * OTA 升级监听接口。
 * <p>
 * 用于在 OTA 升级过程中接收任务回调，包括：
 * - onProgress：升级进度回调
 * - onFinished：升级任务完成回调
 * - onError：升级任务异常回调
 * </p>
 */
public interface UpgradeListener {

    /**
     * 异常通知接口
     *
     * @param event 升级事件对象，封装异常信息和升级任务上下文
     */
    void onError(UpgradeEvent event);

    /**
     * 数据发送进度回调接口
     *
     * <p>⚠️ 注意：onProgress 在升级任务执行过程中被多次调用，用于通知每次数据包发送进度</p>
     *
     * @param event 升级事件对象，封装当前发送进度和升级任务上下文
     */
    void onProgress(UpgradeEvent event);

    /**
     * 升级任务完成回调接口
     *
     * @param event 升级事件对象，封装任务完成时的相关信息和上下文
     */
    void onFinished(UpgradeEvent event);
}
