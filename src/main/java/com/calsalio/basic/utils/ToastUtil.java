/*
 * All overloads funnel into show; a resource id is turned into text on the calling thread first,
 * and the toast is built on the application context so it holds no activity.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any context and thread (a toast asked for off the main thread is shown on it).
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, show re-posts itself to the main looper, where the second call
            // passes this check; building a toast on a thread without a looper would throw.
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg, duration));
            return;
        }
        // Because of the application context, the toast still shows after the calling activity has
        // finished.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
