/*
 * Unlike StringUtil.isNull, the word null counts as real text here.
 */
package com.zalrivia.library.basecore.utils;

public class TextUtil {
    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isTextEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
