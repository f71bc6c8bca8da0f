/*
 * Reports the SSID of the Wi-Fi network the phone is connected to, for the Wi-Fi input step. It
 * delegates to WifiSsidUtils.
 */
package com.calsalio.bind.util;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiSsidUtils;

/** The Wi-Fi the phone is on. */
public class WifiUtil {
    /** The current SSID without quotes, or null when not on Wi-Fi. */
    public static String getSsid(Context context) {
        return WifiSsidUtils.getCurrentSsid(context);
    }
}
