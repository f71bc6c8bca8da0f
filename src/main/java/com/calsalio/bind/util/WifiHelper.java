/*
 * Wraps the Android Wi-Fi and connectivity services to toggle Wi-Fi, filter scan results, map
 * signal strength and frequency to levels and bands, and read the current connection's SSID, BSSID
 * and info. Instance methods share the WifiManager fetched once in the constructor. Static methods
 * look up the service from the given Context on each call, so they work without an instance.
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper {
    private static WifiHelper instance;
    /**
     * Used by enableWifi, disableWifi and getValidScanResults; fetched once from the constructor's
     * Context.
     */
    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 这些方法都是WifiManager自带方法。
     * 打开wifi
     */
    public void enableWifi() {
        //判断wifi是否开启，如果没有开启则开启wifi
        if (!wifiManager.isWifiEnabled()) {
            // Checking first skips the call when Wi-Fi is already in the wanted state.
            wifiManager.setWifiEnabled(true);
        }
    }
    /**
     * 关闭wifi
     */
    public void disableWifi() {
        //判断wifi是否开启，如果开启了，则关闭wifi
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public List<ScanResult> getValidScanResults() {

        List<ScanResult> validResult = new ArrayList<>();
        // Null entries and entries with an empty SSID are dropped; a null or empty scan list
        // yields an empty list rather than null.
        List<ScanResult> scanResults = wifiManager.getScanResults();

        if (scanResults != null && scanResults.size() > 0) {

            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                    validResult.add(scanResult);
                }
            }
        }
        return validResult;
    }


    /**
     * 将scanResults.level(信号强度)转换成android框架内部使用的信号格数等级
     */
    public int getSignalLevel(int level) {

        // Integer.MAX_VALUE maps to -1, which lies outside the 0 to 3 range that
        // calculateSignalLevel returns for four levels, so callers can tell it apart.
        if (level == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(level, 4);
    }


    public static boolean is24GHz(int frequency) {
        // Frequency is in MHz with exclusive bounds: 2412 counts as 2.4 GHz, but 2400 itself does
        // not.
        return frequency > 2400 && frequency < 2500;
    }

    public static boolean is5GHz(int frequency) {
        // Same exclusive-bound test from 4900 to 5900 MHz, so 5180 is true and 5900 is false.
        return frequency > 4900 && frequency < 5900;
    }


    /**
     * 如果没有打开WiFi,则BSSID为空; 为长度为12的hex组成的mac地址
     * BSSID为空时返回本机mac地址
     *
     * @param context wifi上下文
     * @return bssid mac地址
     */
    public static String getCurrentBssid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                // Returns "" only when the service or the connection info is null.
                return TextUtils.isEmpty(connectionInfo.getBSSID()) ? connectionInfo.getMacAddress()
                        : connectionInfo.getBSSID();
            }
        }
        return "";
    }

    public static boolean isWifiConnected( Context context ) {
        ConnectivityManager connectivityManager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo network = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        return network.isConnected();
    }



    /**
     * @return 返回当前连接的wifi名称(注意是wifi)
     */
    public static String getCurrentSsid( Context context ) {
        // Each null along the way (service, connection info, SSID) returns this empty default.
        String ssid = "";
        WifiManager wifiManager = ( WifiManager ) context.getSystemService( Context.WIFI_SERVICE );
        if ( wifiManager == null ) {
            return ssid;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if ( connectionInfo == null ) {
            return ssid;
        }
        if ( connectionInfo.getSSID() == null ) {
            return ssid;
        }
        ssid = connectionInfo.getSSID();

        // From API 17 on, Android returns the SSID wrapped in double quotes. These are removed
        // only when both are present; the "<unknown ssid>" placeholder yields "".
        if ( Build.VERSION.SDK_INT > 16 ) {

            if ( ssid.length() > 1 && ssid.startsWith( "\"" ) && ssid.endsWith( "\"" ) ) {
                ssid = ssid.substring( 1, ssid.length() - 1 );
            }
        }
        if ( "<unknown ssid>".equals( ssid ) ) {
            ssid = "";
        }
        return ssid;
    }

    public static WifiInfo getConnectionInfo( Context context ) {
        WifiManager wifiManager = ( WifiManager ) context.getSystemService( Context.WIFI_SERVICE );
        if ( wifiManager == null ) {
            return null;
        }
        // Returns null when the Wi-Fi service is unavailable, so callers must check the result.
        return wifiManager.getConnectionInfo();
    }
}
