/*
 * Tries the readers in a fixed order (path, then the param query, then the bar code test) and
 * returns the first result, so text that fits more than one form is read as the earliest. Each
 * reader returns null rather than throwing on text it cannot read. parse therefore gives null for
 * unknown codes and for null input.
 */
package com.calsalio.bind.logic.sdk.qr.decoder.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.util.NumberUtils;
import com.google.gson.Gson;

/**
 * Reads a scanned code: a ".../qrcode/x/brand/type/subtype/mac" path is a product to bind by
 * QR code (command 0), a "param" JSON is a QrCodeBean (command 1), a 13-digit code starting with
 * 69 is a bar code (command 2); anything else is null.
 */
public class QrResultParser {
    public Object parse(String content) {
        if (content == null) {
            return null;
        }
        HeTQrResultBean result = parsePath(content);
        if (result == null) {
            result = parseParam(content);
        }
        if (result == null && content.length() == 13 && content.startsWith("69")) {
            result = new HeTQrResultBean(2, content);
        }
        return result;
    }

    private HeTQrResultBean parsePath(String content) {
        String[] parts = content.split("/");
        int n = parts.length;
        if (n <= 6 || !"qrcode".equalsIgnoreCase(parts[n - 6])) {
            return null;
        }
        DeviceProductBean product = new DeviceProductBean();
        product.setDeviceMacAddr(parts[n - 1]);
        // A segment that is not numeric leaves that id unset instead of failing the parse.
        if (NumberUtils.isNumeric(parts[n - 2])) product.setDeviceSubtypeId(Integer.parseInt(parts[n - 2]));
        if (NumberUtils.isNumeric(parts[n - 3])) product.setDeviceTypeId(Integer.parseInt(parts[n - 3]));
        if (NumberUtils.isNumeric(parts[n - 4])) product.setBrandId(Integer.parseInt(parts[n - 4]));
        product.setBindType(2);
        product.setBindCode(content);
        product.setBindMode(BindMode.QRCODE);
        product.setModuleId(1);
        return new HeTQrResultBean(0, product);
    }

    private HeTQrResultBean parseParam(String content) {
        Uri uri = Uri.parse(content);
        // getQueryParameter throws on an opaque URI such as "mailto:x", so those are rejected
        // first.
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        String param = uri.getQueryParameter("param");
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            QrCodeBean bean = new Gson().fromJson(param, QrCodeBean.class);
            return bean == null ? null : new HeTQrResultBean(1, bean);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
