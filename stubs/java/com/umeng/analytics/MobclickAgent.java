// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
// serves here: page and event reports are accepted and dropped, as an offline analytics service.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Does nothing in this stub; Umeng records the page view.
     */
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
