package com.calsalio.bind.sdk.qrcode.callback;

import android.content.Context;

/**
 * Returns nothing; results and errors arrive only through the two callbacks.
 */
public interface QrScanStarter {

    /**
     * 启动二维码扫描界面，并返回扫描结果
     *
     * @param context         上下文
     * @param listener        扫描结果回调
     * @param qrErrorCallback 异常回调
     * @param scanType        扫描类型
     * @param needQuit        是否可以退出扫描界面
     * @param loopFeedBack    是否持续反馈
     */
    void startScan(Context context, OnQrScanListener listener, QrErrorCallback qrErrorCallback, int scanType, boolean needQuit, boolean loopFeedBack);
}
