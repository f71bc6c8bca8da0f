/*
 * Text checks: isNull treats blanks and the word null in any case as empty, and isNum accepts only
 * an optional minus followed by digits.
 */
package com.zalrivia.library.basecore.utils;

public class StringUtil {
    /**
     * True for null, "", blanks and the text "null".
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * True when the text is a whole number, e.g. "12" or "-3"; false for "null", "" or "1.5".
     */
    public static boolean isNum(String str) {
        // The pattern has no length limit, so "99999999999" passes even though it exceeds int
        // range.
        return str != null && str.matches("-?\\d+");
    }
}
