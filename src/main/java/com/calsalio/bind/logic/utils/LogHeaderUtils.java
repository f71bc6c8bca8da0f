/*
 * The header is exactly the text DeviceInfoUtils returns for this context, unchanged.
 */
package com.calsalio.bind.logic.utils;

import android.content.Context;

import com.calsalio.bind.util.DeviceInfoUtils;

/** The header put at the top of an uploaded bind log. */
public class LogHeaderUtils {
    public static String buildHeader(Context context) {
        return DeviceInfoUtils.getDeviceInfo(context);
    }
}
