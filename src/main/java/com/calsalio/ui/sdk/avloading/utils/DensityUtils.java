/*
 * Converts dp and sp to rounded whole pixels, and pixels back to unrounded dp. The sp conversion
 * uses scaledDensity, which includes the user's font scale; e.g. 10px at density 2 gives 5.0dp.
 */
package com.calsalio.ui.sdk.avloading.utils;

import android.content.Context;

/** dp/sp and pixel conversions. */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
