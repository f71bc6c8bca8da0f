/*
 * Hashes strings with MD5 and returns the result as lowercase hex or as Base64. Both methods share
 * one MessageDigest created in the static initializer, and they are synchronized because that
 * digest keeps state during a hash. If MD5 cannot be obtained, the digest stays null and both
 * methods return null.
 */
package com.calsalio.hetloginbizsdk.util;

import android.text.TextUtils;
import android.util.Base64;

import com.calsalio.log.Logc;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <Pre>
 * md5工具
 * </Pre>
 */
public final class Md5Util {

    private static MessageDigest digest = null;

    private Md5Util() {
    }

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logc.debug(e.getMessage());
        }
    }

    /**
     * 加密
     */
    public static synchronized String md5Hex(String src) {
        String str = null;
        // Null or empty input returns null. digest() resets the shared instance after each hash,
        // so the next call starts clean.
        if (digest != null && !TextUtils.isEmpty(src)) {
            byte[] ch = src.getBytes(StandardCharsets.UTF_8);

            byte[] bs = digest.digest(ch);

            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                int a = bs[i];
                // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values under 16 get
                // a leading zero, for example 10 becomes "0a", so the output is always 32 hex
                // characters.
                if (a < 0) {
                    a += 256;
                }
                if (a < 16) {
                    buff.append("0");
                }
                buff.append(Integer.toHexString(a));
            }

            str = buff.toString();

        }

        return str;
    }


    /**
     * 加密 带base64
     */
    public static synchronized String md5Base64(String src) {
        String base64 = null;
        String temp = null;
        if (digest != null && !TextUtils.isEmpty(src)) {
            try {
                byte[] dst = digest.digest(src.getBytes("UTF-8"));
                // Base64.DEFAULT ends its output with a newline. The 16-byte digest encodes to 24
                // characters plus that newline, and the substring below removes the newline.
                temp = new String(Base64.encode(dst, Base64.DEFAULT), "UTF-8");

                // 去掉末尾的换行符
                base64 = temp.substring(0, temp.length() - 1);
            } catch (UnsupportedEncodingException e) {
                Logc.debug(e.getMessage());
            }
        }

        return base64;
    }
}
