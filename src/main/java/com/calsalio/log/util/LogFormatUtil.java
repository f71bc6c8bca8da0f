/*
 * Normalises multi-line text line by line.
 */
package com.calsalio.log.util;

public class LogFormatUtil {
    /**
     * A sampled stack as one frame a line: lines trimmed, blank lines dropped.
     */
    public static String format(String text) {
        StringBuilder builder = new StringBuilder();
        // For example, the lines '  at a', '' and ' at b' become 'at a' and 'at b', each ending
        // with a newline; empty input gives an empty string.
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                builder.append(line.trim()).append('\n');
            }
        }
        return builder.toString();
    }
}
