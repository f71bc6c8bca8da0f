/*
 * Three static names that all show msg as a short toast through one call to Toast.makeText, so
 * they behave alike.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the SDK screens. */
public class ToastUtil2 {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }
}
