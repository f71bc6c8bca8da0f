/*
 * Keeps one process-wide Android Context: getInstance lazily creates the single holder under a
 * double-checked lock, setContext stores whatever Context the caller passes, and getContext hands
 * it back.
 */
package com.calsalio.hetloginbizsdk;

import android.content.Context;

public class ContextHolder {
    private static ContextHolder instance = null;
    private Context context;

    private ContextHolder() {  }

    public static ContextHolder getInstance() {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null until setContext has been called; each later setContext replaces the stored
     * value.
     */
    public Context getContext() {
        return context;
    }
}
