/*
 * Streams a file through MessageDigest in 8 KB chunks, so memory use stays flat, and compares the
 * hex result with an expected checksum.
 */
package com.zalrivia.library.basecore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of a file, or null when it can't be read.
     */
    public static String fileMd5(String filePath) {
        File file = new File(filePath);
        // A missing path and a directory both fail isFile and give null.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff makes a negative byte such as -1 print as "ff" rather than
                // sign-extended, so the result is always 32 hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the file's MD5 equals md5 (case ignored).
     */
    public static boolean md5Judge(String filePath, String md5) {
        String fileMd5 = fileMd5(filePath);
        // Only the expected value is trimmed; either side being null gives false.
        return fileMd5 != null && md5 != null && fileMd5.equalsIgnoreCase(md5.trim());
    }
}
