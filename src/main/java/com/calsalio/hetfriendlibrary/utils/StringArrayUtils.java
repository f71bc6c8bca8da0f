/*
 * Joins a string array into one comma-separated string without escaping, so an item that contains
 * a comma can't be told apart afterwards, and a null item becomes the text null.
 */
package com.calsalio.hetfriendlibrary.utils;

public class StringArrayUtils {

    /**
     * Joins the items with commas: {"a", "b"} gives "a,b". A null or empty array gives "".
     */
    public static String arrayToString(String[] items) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                // The comma goes in only once the builder has text, so an empty first item adds
                // nothing: {"", "b"} gives "b".
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
