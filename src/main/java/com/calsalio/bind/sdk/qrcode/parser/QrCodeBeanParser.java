/*
 * Fixes QrCodeParser's result type to QrCodeBean and adds no methods.
 */
package com.calsalio.bind.sdk.qrcode.parser;

import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;

public interface QrCodeBeanParser extends QrCodeParser<QrCodeBean> {

}
