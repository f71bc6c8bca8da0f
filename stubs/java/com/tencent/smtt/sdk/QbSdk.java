package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5's set-up (not served here): there is no X5 core, so set-up ends at
 * once and reports that pages run on the system WebView (onViewInitFinished(false)).
 */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Both callbacks run at once on the calling thread, unlike X5, which reports only
            // after loading its core in the background.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
