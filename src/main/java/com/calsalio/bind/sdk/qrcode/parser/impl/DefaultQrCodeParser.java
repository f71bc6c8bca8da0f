/*
 * Classifies a scanned QR string by trying three formats in a fixed order and wrapping the first
 * match in a HeTQrResultBean tagged with a TYPE_ constant. The formats are a slash-separated
 * product path whose sixth-from-last segment is "qrcode", a hierarchical URI whose "param" query
 * value Gson decodes into QrCodeBean, and a 13-character string starting with "69". Each private
 * parser returns null when its format does not match, which passes control to the next one; if all
 * three fail, parseAll returns null.
 */
package com.calsalio.bind.sdk.qrcode.parser.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.sdk.qrcode.parser.QrCodeParser;
import com.calsalio.bind.util.NumberUtils;

public class DefaultQrCodeParser implements QrCodeParser {

    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_JSON = 1;
    public static final int TYPE_CODE = 2;
    public static final int TYPE_URL = 3;

    /**
     * Implements the raw QrCodeParser type, so callers get an Object and must cast it to
     * HeTQrResultBean; null means no format matched.
     */
    @Override
    public Object parse(String qrCode) {
        return parseAll(qrCode);
    }

    /**
     * The product-path check runs first, so a string that passes it is never tried as a JSON param
     * URL, even if it carries a param query.
     */
    public HeTQrResultBean parseAll(String qrCode) {
        HeTQrResultBean bean = parseProductUrl(qrCode);
        if (bean == null) {
            bean = parseJsonParam(qrCode);
            if (bean == null) {
                bean = parseCodeString(qrCode);
            }
        }
        return bean == null ? null : bean;
    }


    private HeTQrResultBean parseProductUrl(String qrStr) {
        HeTQrResultBean bean = null;
        String[] arrays = qrStr.split("/");
        if (arrays != null && arrays.length > 6) {
            DevProductBean devProductBean = new DevProductBean();
            String macArray;
            String productArray;
            String subtypeArray;
            String typeArray;
            String brandArray;
            String bindArray;
            // 取路径最后六段，从后往前依次为: mac、子类型、类型、品牌、未使用段、qrcode标记
            int size = arrays.length;
            macArray = arrays[size - 1];
            productArray = arrays[size - 2];
            subtypeArray = arrays[size - 3];
            typeArray = arrays[size - 4];
            brandArray = arrays[size - 5];
            bindArray = arrays[size - 6];
            // The match ignores case, so "QRCODE" is also accepted; any other marker makes the
            // whole product format fail.
            if (bindArray == null || !bindArray.equalsIgnoreCase("qrcode")) {
                return null;
            }
            devProductBean.setDeviceMacAddr(macArray);
            // A non-numeric id segment is skipped, which leaves that DevProductBean field unset
            // instead of failing the parse.
            if (productArray != null && NumberUtils.isNumeric(productArray)) {
                devProductBean.setDeviceSubtypeId(Integer.valueOf(productArray));
            }
            if (subtypeArray != null && NumberUtils.isNumeric(subtypeArray)) {
                devProductBean.setDeviceTypeId(Integer.valueOf(subtypeArray));
            }
            if (typeArray != null && NumberUtils.isNumeric(typeArray)) {
                devProductBean.setBrandId(Integer.valueOf(typeArray));
            }
            if (bindArray != null && NumberUtils.isNumeric(bindArray)) {
                devProductBean.setBindType(Integer.valueOf(bindArray));
            }
            // A bind type of 1 rejects the code and null is returned; any other value is forced to
            // 2, the full QR text becomes the bind code and the module id is set to 1.
            if (devProductBean.getBindType() != 1) {
                devProductBean.setBindType(2);
                devProductBean.setBindCode(qrStr);
                devProductBean.setModuleId(1);
                bean = new HeTQrResultBean(TYPE_PRODUCT, devProductBean);
            }
        }

        return bean;
    }

    private HeTQrResultBean parseJsonParam(String qrStr) {
        HeTQrResultBean result = null;
        Uri uri = Uri.parse(qrStr);
        // A string such as "mailto:x" parses as an opaque URI, and getQueryParameter throws on
        // those, so such strings are rejected first.
        if (uri == null || !uri.isHierarchical()) {
            return result;
        }
        String urlStr = uri.getQueryParameter("param");
        // getQueryParameter returns the value already percent-decoded; an absent or empty param
        // gives null, which hands over to the code-string check.
        if (!TextUtils.isEmpty(urlStr)) {
            // Malformed JSON makes Gson throw JsonSyntaxException, which is caught here so that
            // parseAll can still try the code format.
            QrCodeBean codeBean;
            try {
                codeBean = new Gson().fromJson(urlStr, QrCodeBean.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
            if (codeBean != null) {
                result = new HeTQrResultBean(TYPE_JSON, codeBean);
            }
        }
        return result;
    }

    private HeTQrResultBean parseCodeString(String qrStr) {
        HeTQrResultBean bean = null;
        // Example: "6900000000000" (13 characters) matches and is kept as it is; 12 or 14
        // characters, or any other prefix, do not match. The characters are not checked to be
        // digits.
        if (qrStr != null && qrStr.length() == 13 && qrStr.startsWith("69")) {
            bean = new HeTQrResultBean(TYPE_CODE, qrStr);
        }
        return bean;
    }
}
