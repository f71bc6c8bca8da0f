package com.calsalio.mcuota.model;

import com.calsalio.mcuota.upgrade.UpgradeTask;

/**
 * 表示 OTA 升级过程中的事件信息。
 * <p>
 * 用于记录当前升级进度、相关信息描述及对应的 {@link UpgradeTask} 实例。
 * </p>
 *
 * <p>使用场景：</p>
 * <ul>
 *     <li>当升级进度发生变化时，封装进度百分比</li>
 *     <li>在任务完成、失败时作为事件载体传递</li>
 * </ul>
 */
public class UpgradeEvent {

    /**
     * 升级进度（0 - 100），用于进度条显示或进度回调
     */
    public int progress;

    /**
     * 升级过程中的提示信息，如完成、错误信息等
     */
    public String message;

    /**
     * 当前 OTA 升级任务实例
     */
    public UpgradeTask task;

    /**
     * 构造函数：只传入 UpgradeTask，用于仅需要任务信息的事件
     * @param task 当前升级任务
     */
    public UpgradeEvent(UpgradeTask task) {
        // progress stays 0 and message stays null. A listener reading either field gets these
        // defaults.
        this.task = task;
    }

    /**
     * 构造函数：传入进度、消息和任务，用于完整信息事件（如进度 + 描述）
     * @param progress 升级进度（0 - 100）
     * @param message 提示信息
     * @param task 当前升级任务
     */
    public UpgradeEvent(int progress, String message, UpgradeTask task) {
        this.progress = progress;
        this.message = message;
        this.task = task;
    }

    /**
     * 构造函数：传入进度和任务，用于仅进度更新事件
     * @param progress 升级进度（0 - 100）
     * @param task 当前升级任务
     */
    public UpgradeEvent(int progress, UpgradeTask task) {
        // message stays null. DataUpgradeTask uses this form for each progress update, including
        // the final 100.
        this.progress = progress;
        this.task = task;
    }

    /**
     * 构造函数：传入消息和任务，用于错误或状态事件
     * @param message 提示信息
     * @param task 当前升级任务
     */
    public UpgradeEvent(String message, UpgradeTask task) {
        // progress stays 0, so this event carries no usable progress value.
        this.message = message;
        this.task = task;
    }
}
