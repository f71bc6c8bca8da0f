/*
 * Every overload ends in the four-argument version, which builds an explicit Intent for cls,
 * copies the bundle's extras and starts it from the given context.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens with an optional bundle, optionally finishing the one that starts them.
 */
public class AppTools {

    public static void startForwardActivity(Context context, Class<?> cls) {
        startForwardActivity(context, cls, null, false);
    }

    public static void startForwardActivity(Context context, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a context that is not
            // itself an activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The new screen is started before the current one finishes; finish is ignored for
        // non-activity contexts.
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void startForwardActivity(Context context, Class<?> cls, Bundle bundle, boolean finish,
                                            int enterAnim, int exitAnim) {
        startForwardActivity(context, cls, bundle, finish);
        // Called right after startActivity and finish so the given animations replace the default
        // transition; skipped for non-activity contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
