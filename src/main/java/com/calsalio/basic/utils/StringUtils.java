/*
 * Two null-safe checks: isEmpty counts spaces as content, while isBlank trims first and also
 * treats "NULL" or " null " as blank.
 */
package com.calsalio.basic.utils;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty, whitespace only, or the literal "null".
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }
}
