/*
 * Static helpers for Wi-Fi provisioning: they read the phone's current Wi-Fi state (connection,
 * SSID, BSSID, scan capabilities) and turn a router's credentials into the byte payload sent to a
 * device. The payload path starts at a buildPayload overload, which can look up the network's
 * capabilities string in the latest scan results. getSecurityType maps that string to a small
 * code, and makeFlagByte packs the code together with the server environment type read from
 * BindLogicManager. The product with module id 70, type 80 and subtype 5 gets a longer layout that
 * also carries the app id and secret; every other case uses the short layout. The remaining
 * methods are small string, clipboard and settings helpers.
 */
package com.calsalio.bind.logic.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WIFI 适配工具类
 */
public class WifiUtils {

    public static boolean debugMode = false;

    /**
     * 获取8位 随机的字符串
     */
    public static String randomString() {
        // Eight characters drawn from the 36-character alphabet used by the overload below.
        return randomString(8);
    }

    /**
     * 获取任意位数的 随机字符串
     */
    public static String randomString(int leng) {
        // A fresh Random is made on each call, and each character is picked independently from 26
        // lowercase letters and 10 digits, so repeats are possible; a leng of zero or less skips
        // the loop and returns "".
        Random random = new Random();
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer buf = new StringBuffer();
        int len = str.length();
        char ch;
        for (int i = 0; i < leng; i++) {
            ch = str.charAt(random.nextInt(len));
            buf.append(ch);
        }
        return buf.toString();
    }

    /**
     * Uses the older text-only clipboard API, which is why deprecation warnings are suppressed;
     * the given text replaces the current clip.
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }


    public static void openWifiSettings(Context context) {
        // Opens the system Wi-Fi settings screen through the standard settings action, started
        // from the given context.
        Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(it);
    }

    public static boolean containsChinese(String string) {
        // Matches one character in U+4E00 to U+9FA5, the common CJK ideograph block, and find()
        // stops at the first hit anywhere in the string, e.g. "Home家" gives true and "Home" gives
        // false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(string);
        return m.find();
    }

    /**
     * 判断手机是否已连接WIFI
     *
     * @param context
     * @return true为已连接WIFI
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Asks for the Wi-Fi network entry specifically, so a phone that is online only through
        // mobile data reports false.
        NetworkInfo mWiFi = mConnectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 表示WIFI已连接
        if (mWiFi.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取WIFI的ssid 因为部分手机获得的ssid会多出"" 字符
     *
     * @param context
     */
    public static String getSsid(Context context) {
        // Stays "" when the Wi-Fi service or its connection info is missing, so this method never
        // returns null.
        String ssid = "";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return ssid;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            ssid = wifiInfo.getSSID();

            // On SDK levels above 16 the SSID comes wrapped in double quotes, which are removed
            // only when both are present, e.g. "\"Home\"" becomes "Home"; "<unknown ssid>" gives "".
            if (Build.VERSION.SDK_INT > 16 && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if ("<unknown ssid>".equals(ssid)) {
                ssid = "";
            }

            return ssid;
        }

        return ssid;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        if (bytes != null) {
            //把数组每一字节换成16进制，以空格分隔
            int digital;
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns negative bytes into 0..255, so (byte) 0xFF prints as
                // "ff" rather than a sign-extended value; single digits are zero-padded, e.g.
                // {0x0A, (byte) 0xFF} gives "0a ff " with a trailing space, and a null array gives
                // "".
                digital = bytes[i] & 0xFF;
                String md5Temp = Integer.toHexString(digital);
                if (md5Temp.length() == 1) {
                    md5Temp = "0" + md5Temp;
                }
                md5str.append(md5Temp + " ");
            }
        }

        return md5str.toString();
    }

    /**
     * 获取WIFI的bssid
     *
     * @param context
     */
    public static String getBssid(Context context) {
        String bssid = "";
        WifiManager mWifiManager;

        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null) {
                // When no BSSID is reported, the value falls back to getMacAddress() from the same
                // connection info; with no service or no info the result stays "".
                if (TextUtils.isEmpty(info.getBSSID())) {
                    bssid = info.getMacAddress();
                } else {
                    bssid = info.getBSSID();
                }
            }
        }
        return bssid;
    }

    public static boolean isNumeric(String str) {
        // Null or empty gives false; otherwise the whole string must be an optional sign, then
        // either digits with an optional fractional part or a fraction that starts with a dot,
        // e.g. "-12.5" and "+.5" match, while "1e3" and "12." do not.
        return TextUtils.isEmpty(str) ? false : str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    public static boolean isHetDeviceId(String id) {
        // The format yields ^het-+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+-a-b$, where each
        // {2}+ is a possessive count of exactly two; an id such as "het-1a2b3c-a-b" matches as the
        // prefix, one or more hyphens, six hex digits and the literal suffix.
        String regex = String.format("^%s+%s+%s$", "het-", "[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}", "-a-b");


        System.out.println(regex);

        return id.matches(regex);
    }

    /**
     * 忽略大小写判断字符串是否符合 Regex 正则规则，任一参数为空时返回false
     *
     * @param oldString
     * @param Regex
     */
    public static boolean matchesRegex(String oldString, String Regex) {
        boolean b = false;
        if (oldString != null && !oldString.equalsIgnoreCase("")
                && Regex != null && !Regex.equalsIgnoreCase("")) {
            // Both the input and the pattern are lower-cased, and matches() must cover the whole
            // input, e.g. ("ESP_ABC", "esp_.*") gives true.
            if (oldString.toLowerCase().matches(Regex.toLowerCase())) {
                return true;
            }
        }
        return b;
    }

    public static boolean startsWithIgnoreCase(String oldString, String prefix) {
        boolean b = false;
        if (oldString != null && !oldString.equalsIgnoreCase("")
                && prefix != null && !prefix.equalsIgnoreCase("")) {
            // Follows the same null/empty rule as matchesRegex, e.g. ("HET-abc", "het") gives
            // true, while an empty prefix gives false.
            if (oldString.toLowerCase().startsWith(prefix.toLowerCase())) {
                return true;
            }
        }
        return b;
    }

    /**
     * WEP is checked first and gives 1; any other text containing WPA gives 4 if it also contains
     * WPA2 and 2 if not; null or no match gives 0, e.g. "[WPA2-PSK-CCMP][ESS]" gives 4,
     * "[WPA-PSK-TKIP][ESS]" gives 2 and "[ESS]" gives 0.
     */
    public static int getSecurityType(String cap) {
        int securityType = 0;//不加密
        if (cap != null) {
            if (cap.toUpperCase().contains("WEP")) {
                securityType = 1;
            } else if (cap.toUpperCase().contains("WPA")) {
                securityType = 4;
                if (!cap.toUpperCase().contains("WPA2")) {
                    securityType = 2;
                }
            } else if (cap.toUpperCase().contains("WPA2")) {
                securityType = 3;
            }
        }
        return securityType;
    }


    public static byte[] buildPayload(String macAddr, String ssid, String pass, String cap, DeviceProductBean deviceProductBean) {
        // The extended layout applies only to this exact module, type and subtype, and only when
        // both app credentials are set; any other case, including a null bean, falls back to the
        // short layout.
        if (deviceProductBean != null
                && deviceProductBean.getModuleId() == 70
                && deviceProductBean.getDeviceTypeId() == 80
                && deviceProductBean.getDeviceSubtypeId() == 5
                && AppConstant.APPID != null
                && AppConstant.APP_SECRET != null) {

            // Lengths are byte counts of the default-charset encoding (UTF-8 on Android), so a
            // non-ASCII SSID takes more bytes than it has characters; a null password counts as 0
            // and adds no bytes.
            int wifiNameLength = ssid.getBytes().length;
            int wifiPassLength = pass == null ? 0 : pass.getBytes().length;
            int appIdLength = AppConstant.APPID.length();
            int appSecretLength = AppConstant.APP_SECRET.length();

            int dataLength = wifiNameLength + wifiPassLength
                    + 2 //名字与密码的长度
                    + 8 //mac
                    + 1; //加密类型

            // E.g. SSID "Home" (4), password "12345678" (8), a 6-character app id and a
            // 32-character secret give 4+8+2+8+1+6+32+2 = 63 bytes.
            dataLength = dataLength + appIdLength + appSecretLength + 2; //appid、appsecret及其长度


            ByteBuffer buf = ByteBuffer.allocate(dataLength);
            // Precondition: the MAC string must encode to exactly 8 bytes, because the buffer
            // reserves 8 for it and every later field follows it.
            buf.put(macAddr.getBytes()); //mac

            byte flagbyte = makeFlagByte(WifiUtils.getSecurityType(cap));
            buf.put(flagbyte);//加密类型

            // Each length is stored in a single byte, so only its low 8 bits survive, e.g. a
            // length of 300 is written as 44.
            byte nameBytes = (byte) wifiNameLength;
            buf.put(nameBytes);//ssid长度

            byte passBytes = (byte) wifiPassLength;
            buf.put(passBytes); //密码长度

            buf.put(ssid.getBytes());//WIFI名字

            if (pass != null) {
                buf.put(pass.getBytes());//WIFI密码
            }

            //appid与 appsecret的长度
            byte appIdBytes = (byte) appIdLength;
            buf.put(appIdBytes); //appid长度
            byte appSecreetBytes = (byte) appSecretLength;
            buf.put(appSecreetBytes); //appsecret长度

            //appid
            buf.put(AppConstant.APPID.getBytes());
            // The secret follows the app id directly with no separator, so a reader splits the two
            // using the two length bytes written before them.
            buf.put(AppConstant.APP_SECRET.getBytes());


            // array() returns the whole backing array whatever the position, and since every
            // reserved byte was written, that array is exactly the payload.
            buf.flip();
            return buf.array();
        } else {
            return buildPayload(macAddr, ssid, pass, cap);
        }

    }


    /**
     * E.g. SSID "Home" with password "abc" gives 4 + 3 + 11 = 18 bytes, with the SSID at indexes
     * 11..14 and the password at 15..17; a null password gives a 15-byte array with no password
     * bytes.
     */
    public static byte[] buildPayload(String macAddr, String ssid, String pass, String cap) {
        int wifiNameLength = ssid.getBytes().length;
        int wifiPassLength = pass == null ? 0 : pass.getBytes().length;

        // mac(8) + 加密类型(1) + 名字长度(1) + 密码长度(1) + 名字 + 密码
        byte[] data = new byte[wifiNameLength + wifiPassLength + 2 + 8 + 1];
        // Precondition: macAddr must encode to at least 8 bytes; only the first 8 are copied.
        System.arraycopy(macAddr.getBytes(), 0, data, 0, 8); //mac

        // A null capabilities string gives security code 0, so the low nibble of the flag is then
        // 0.
        data[8] = makeFlagByte(WifiUtils.getSecurityType(cap));//加密类型

        data[9] = (byte) wifiNameLength;//ssid长度

        data[10] = (byte) wifiPassLength; //密码长度

        System.arraycopy(ssid.getBytes(), 0, data, 11, wifiNameLength);//WIFI名字

        if (pass != null) {
            byte[] passData = pass.getBytes();
            System.arraycopy(passData, 0, data, wifiNameLength + 2 + 8 + 1, wifiPassLength);//WIFI密码
        }
        return data;

    }

    /**
     * 构造标志字节：高4位为服务器环境类型，低4位为加密类型
     *
     * @param cap
     */
    private static byte makeFlagByte(int cap) {
        String EnvStr;
        // The label is used only in the trace log; the flag byte uses the raw host type, where 0
        // means production, 1 means pre-release and anything else means test.
        int hostType = BindLogicManager.getInstance().getHostType();
        if (hostType == 0) {
            EnvStr = "正式环境";
        } else if (hostType == 1) {
            EnvStr = "预发布";
        } else {
            EnvStr = "测试环境";
        }
        Logc.trace("uu== " + EnvStr);

        // The host type goes in the high nibble and the security code in the low nibble, e.g. host
        // type 2 with code 4 gives 0x24 = 36.
        int secondByte = hostType << 4;
        int flagbyte = secondByte | cap;
        System.out.println("uu=== ########### byte:" + flagbyte + " hostType:" + BindLogicManager.getInstance().getHostType() + " cap:" + cap);
        return (byte) flagbyte;
    }


    /**
     * 获取WIFI 的加密
     *
     * @param context
     */
    public static String getScanCapabilities(Context context, String wifiName) {
        //对比wifi名获取其加密方式

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Returns the capabilities of the first cached scan result whose SSID equals wifiName
        // exactly (case-sensitive), skipping empty SSIDs; no match gives null, which later maps to
        // security type 0.
        List<ScanResult> list = wifiManager.getScanResults();
        ScanResult scanResult;
        for (int i = 0; i < list.size(); i++) {
            scanResult = list.get(i);
            if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.equals(wifiName)) {
                return scanResult.capabilities;
            }
        }
        return null;
    }

    public static String getModel(){
        return android.os.Build.MODEL;
    }

    public static byte[] buildPayload(String macAddr, String ssid, String pass, DeviceProductBean deviceProductBean) {
        // The application context from AppDelegate is used to look up the capabilities of ssid, so
        // the flag depends on the latest scan having seen that network.
        Context context = AppDelegate.getAppContext();
        return buildPayload(macAddr, ssid, pass, getScanCapabilities(context, ssid), deviceProductBean);
    }

    public static byte[] buildPayload(String macAddr, String ssid, String pass) {
        Context context = AppDelegate.getAppContext();
        // Same lookup as the overload above, but this overload always uses the short layout.
        return buildPayload(macAddr, ssid, pass, getScanCapabilities(context, ssid));
    }

    public static void main(String args[]) {
        String string = randomString();

        System.out.println(string);

    }

}
