/*
 * Turns one manifest meta-data string into a LibInfo by splitting it on underscores into init
 * class, init method, destroy method and scope, in that order, and fills in the application scope
 * when none is given.
 */
package com.zalrivia.library.basecore.lib.injector;

public class DefaultLibInfoParser implements ILibInfoParser {
    @Override
    public LibInfo parseLibInfo(String meta) {
        LibInfo libInfo = null;
        if (meta != null) {
            String[] strings = new String[4];
            String value = meta.trim();
            int end = 0;
            String temp;
            // Each pass takes the text before the next underscore, and the last segment ends the
            // loop. Example: "com.a.Init_init_null" yields ["com.a.Init", "init", null] with end
            // 3, so the scope becomes "app".
            do {
                int starIndex = value.indexOf("_");
                if (starIndex == -1) {
                    temp = value;
                    if (temp == null || "".equals(temp) || "null".equals(temp)) {
                        temp = null;
                    }
                    value = null;
                    strings[end++] = temp;
                } else {
                    temp = value.substring(0, starIndex);
                    if ("null".equals(temp)) {
                        temp = null;
                    }
                    value = value.substring(starIndex + 1);
                    strings[end++] = temp;
                }
            } while (value != null);
            if (end == 3) {
                strings[end] = LibInfo.TYPE_SCOPE_APPLICATION;
            } else if (end == 4 && (strings[3] == null || strings[3].equals(""))) {
                strings[3] = LibInfo.TYPE_SCOPE_APPLICATION;
            } else if (end == 2) {
                strings[3] = LibInfo.TYPE_SCOPE_APPLICATION;
            }
            libInfo = new LibInfo(strings[0], strings[1], strings[2], strings[3]);
        }
        return libInfo;
    }
}
