/*
 * Formatting helpers for bytes, local timestamps, the default zone's raw UTC offset and the APK
 * build time. getTimezoneOffsetMinutes relies on getRawOffsetString producing a signed four-digit
 * "+HHMM" or "-HHMM" string, which it parses and converts to minutes; the other methods stand
 * alone.
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class TimeZoneUtils {

    /**
     * Each byte becomes two lowercase hex digits plus a space; masking with 0xFF stops negative
     * bytes from sign-extending, so {0x0A, (byte) 0xFF} yields "0a ff ".
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                buffer.append("0" + s + " ");
            } else {
                buffer.append(s + " ");
            }
        }
        return buffer.toString();
    }

    /**
     * 时间戳
     */
    public static String getCurrentDateTimeMillis(){
        SimpleDateFormat sdf   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        System.out.println(sdf.format(new Date()));
        return sdf.format(new Date());
    }

    /**
     * 时分秒
     */
    public static String getCurrentTime(){
        SimpleDateFormat sdf   =   new SimpleDateFormat("HH:mm:ss:");
        System.out.println(sdf .format(new Date()));
        return sdf.format(new Date());
    }

    /**
     * 将‘+0800’转化为 时区偏移量
     */
    public static String getTimezoneOffsetMinutes() {

        StringBuilder builder = new StringBuilder(getRawOffsetString());

        // Only a leading '+' is removed; a '-' stays, so Integer.valueOf returns a negative value.
        if (builder.charAt(0) == '+') {
            builder.deleteCharAt(0);
        }
        int offset = Integer.valueOf(builder.toString());
        // Hundreds are hours and the remainder is minutes: "+0530" parses to 530, giving 5*60+30 =
        // "330"; "-0530" parses to -530, and Java's truncating division and sign-keeping remainder
        // give -300-30 = "-330".
        return String.valueOf(offset / 100 * 60 + offset % 100);
    }


    public static String getRawOffsetString() {

        // The raw offset excludes daylight saving time.
        long rawOffset = TimeZone.getDefault().getRawOffset();
        long abs = Math.abs(rawOffset);

        int hour = (int) (abs / (60 * 60 * 1000));
        // remaining minutes after the whole hours
        String result = hour + String.format(Locale.US, "%02d", (int) ((abs - hour * 60 * 60 * 1000) / (60 * 1000)));

        // Hours below 10 leave a three-character string that gets a zero pad: +5:30 is rawOffset
        // 19800000, hour 5, minutes 30, "530", then "+0530".
        if (rawOffset < 0) {
            result = result.length() < 4 ? "-0" + result : "-" + result;
        } else {
            result = result.length() < 4 ? "+0" + result : "+" + result;
        }
        return result;
    }


    public static String getApkBuildTime(Context context) {

        String buildTime = "Unknown";
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = applicationInfo.sourceDir;

            ZipFile zipFile = new ZipFile(sourceDir);
            // The modification time of the classes.dex zip entry is used as the build time; any
            // failure, including a missing package or entry, leaves "Unknown".
            ZipEntry zipEntry = zipFile.getEntry("classes.dex");
            long buildTimeMilliseconds = zipEntry.getTime();
            buildTime = sdf.format(new Date(buildTimeMilliseconds));
            zipFile.close();
        } catch (Exception e) {
            buildTime = "Unknown";
        }
        return buildTime;
    }
}
