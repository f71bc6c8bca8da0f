package com.calsalio.bind.sdk.qrcode.callback;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * Interface fields are implicitly public static final, so these states are compile-time constants
 * inlined into callers.
 */
public interface QrBindListener {
    /**
     * 二维码绑定状态
     *
     * STATE_INIT 初始化状态
     * STATE_SCANNING 扫描成功，获取二维码结果
     * STATE_FINISHED 结束扫描
     */
    int STATE_INIT = 0;
    int STATE_SCANNING = 1;
    int STATE_FINISHED = 2;

    void onStart();//扫码中

    void onBindSuccess(int state, DevProductBean bean);//二维码扫描成功

    void onBindError(Throwable throwable);//二维码扫描失败

    void onComplete();
}
