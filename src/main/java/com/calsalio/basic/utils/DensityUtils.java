/*
 * Converts through the context's display metrics; dp and sp results are truncated to int, e.g.
 * 10dp at density 2.75 gives 27.5, returned as 27. sp also follows the user's font scale.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp/sp/px conversions by the screen density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float px2dp(Context context, float px) {
        // Inverse of dp2px without truncation, so px2dp(dp2px(x)) can come out slightly below x.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
