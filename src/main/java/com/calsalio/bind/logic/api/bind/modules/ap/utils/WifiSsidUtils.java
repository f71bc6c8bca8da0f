/*
 * Reads the current connection from WifiManager through the application context and returns a
 * plain SSID or null.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The name of the Wi-Fi the phone is on. */
public class WifiSsidUtils {
    /** The current SSID without quotes, or null when not on Wi-Fi. */
    public static String getCurrentSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A network id of -1 means the phone is on no configured network, so this is treated as
        // not on Wi-Fi.
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        // The platform wraps readable names in double quotes, so "Home" with its quotes becomes
        // Home; a single quote character on its own is left as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // Android returns this placeholder when the name cannot be read; it is treated the same as
        // no SSID.
        return "<unknown ssid>".equals(ssid) ? null : ssid;
    }
}
