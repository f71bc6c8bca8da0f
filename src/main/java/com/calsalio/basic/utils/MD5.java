/*
 * encode hashes the text's UTF-8 bytes and writes each of the 16 digest bytes as two hex digits,
 * giving 32 characters; the other methods only call encode, and null text throws
 * NullPointerException.
 */
package com.calsalio.basic.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives an int from 0 to 255, e.g. byte -1 becomes 255, printed as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Passwords are sent as their MD5 digest.
     */
    public static String encrypt(String text) {
        return encode(text);
    }

    /**
     * The login password: MD5 of the password's MD5 followed by the app secret.
     */
    public static String encrypt4login(String password, String secret) {
        return encode(encode(password) + secret);
    }
}
