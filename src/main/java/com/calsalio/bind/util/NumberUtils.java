/*
 * Checks that the pieces cut from scanned codes are plain numbers before they are used as numbers.
 */
package com.calsalio.bind.util;

/** Number checks for the parts of scanned codes. */
public class NumberUtils {
    /** Whether the text is a non-empty run of decimal digits. */
    public static boolean isNumeric(String text) {
        // Null and empty count as not numeric.
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts digits from other Unicode scripts, not only 0-9.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
