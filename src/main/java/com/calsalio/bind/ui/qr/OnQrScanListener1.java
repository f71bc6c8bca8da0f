package com.calsalio.bind.ui.qr;

import java.io.Serializable;

/**
 * @param result 返回的扫码结果
 * @return true 结束扫码并退出扫码界面, false 继续扫码并停留在扫码界面
 */
public interface OnQrScanListener1 extends Serializable {

    boolean onQrResult(String result);

}
