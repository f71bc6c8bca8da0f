package com.calsalio.library.h5;

import com.calsalio.library.h5.base.PlugActivityAction;

/**
 * 任务流程接口
 */
public interface H5PlugController<H5DevicePlugBean> {
    /**
     * 开始任务
     */
    void start();
    /*
     * 任务进度
     */
    void setProgress(float v);
    /**
     * 具体的执行操作
     * @param device 传入设备
     * @param activityAction
     */
    void execute(H5DevicePlugBean device, PlugActivityAction activityAction);

    /*
     * 停止任务执行
     */
    void stop();
}
