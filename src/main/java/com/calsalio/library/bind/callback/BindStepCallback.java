/*
 * Has the same four callbacks as BindStepListener; DeviceBinder takes this one in the bind
 * overload that has no Activity.
 */
package com.calsalio.library.bind.callback;

public interface BindStepCallback {
    //步骤回调(连接wifi;连接蓝牙 等等步骤)
    void onStep(int totalStep);
    //步骤回调(回调步骤)
    void onStepResult(int step, String stepResult);
    //进度回调(连接wifi RSSI了百分比等等)
    void onProgress(float curProgress, float totalProgress);
    //完成回调
    void onComplete(Object data);
}
