// Stand-in for ActiveAndroid's util.Log (not served by any registry): logs through android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int i(String tag, String msg) {
        // Always logs here, unlike ActiveAndroid's Log, which writes only once logging is enabled.
        return android.util.Log.i(tag, msg);
    }
}
