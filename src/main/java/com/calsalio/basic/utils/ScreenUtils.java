/*
 * Static helpers read sizes from the context's resources and change an activity's window so
 * content can extend under the status bar. Both status bar routines end by setting
 * fitsSystemWindows on the content frame, which decides whether that content is padded back below
 * the bar. When it is not, getStatusBarHeight gives the height callers need to leave room
 * themselves.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size, status bar and orientation helpers.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in pixels from the resources' display metrics, which follow the current
        // configuration, including orientation.
        return metrics.widthPixels;
    }

    /**
     * The status bar height from the framework's status_bar_height dimen, 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource of that name exists, which is why 0 is the
        // fallback test.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static void setScreenOrientation(Activity activity, int orientation) {
        // orientation takes the ActivityInfo.SCREEN_ORIENTATION_* values; a change may recreate
        // the activity.
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Lets the window draw under a transparent status bar, with light text on it.
     */
    public static void initStatusBarColorTransparent(Activity activity) {
        initStatusBarColorTransparent(activity, false);
    }

    /**
     * Lets the window draw under a translucent status bar.
     *
     * @param fitsSystemWindows whether the content view keeps clear of the status bar
     */
    public static void initStatusBarColorTransparent(Activity activity, boolean fitsSystemWindows) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS lets the layout extend under the bar while the system keeps its
        // own translucent background there.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setFitsSystemWindows(activity, fitsSystemWindows);
    }

    /**
     * API 23+: a fully transparent status bar with dark status icons.
     */
    public static void initStatusBarColorTransparent1(Activity activity, boolean fitsSystemWindows) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared, or setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE puts content under the bar with stable insets;
            // LIGHT_STATUS_BAR, honored from API 23, turns the icons dark for light backgrounds.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setFitsSystemWindows(activity, fitsSystemWindows);
    }

    private static void setFitsSystemWindows(Activity activity, boolean fits) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            // When true, this frame takes the status bar height as padding, so the layout starts
            // below the bar.
            content.setFitsSystemWindows(fits);
        }
    }
}
