/*
 * Wraps an Android PopupWindow that is configured through the nested Builder and created once by
 * build(). Builder setters only write fields of a pending CustomPopWindow. createPopupWindow reads
 * those fields to inflate or take the content view, optionally dim the host activity window and
 * size the popup. It then chooses between touch handling driven by the fields and a mode where the
 * popup handles the back key and outside touches itself. The show methods delegate to the created
 * PopupWindow. The instance registers itself as the window's dismiss listener, so closing the
 * window runs dismiss(), which calls the user's listener and restores the activity window alpha.
 */
package com.calsalio.rainbow.rebase.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow implements PopupWindow.OnDismissListener {
    private static final String TAG = "CustomPopWindow";

    /**
     * Used when dimming is on but dimAlpha is not strictly between 0 and 1.
     */
    private static final float DEFAULT_DIM_ALPHA = 0.7f;
    private Context context;
    private int width;
    /**
     * Requested size in pixels; 0 in either one means wrap content, and createPopupWindow then
     * overwrites both with the measured size.
     */
    private int height;

    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;

    private PopupWindow popupWindow;

    /**
     * -1 marks "not set": there is no layout to inflate, and for animationStyle, inputMethodMode
     * and softInputMode the PopupWindow default is left in place.
     */
    private int contentViewId = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private PopupWindow.OnDismissListener dismissListener;
    private int softInputMode = -1;

    private View.OnTouchListener touchListener;
    private boolean touchable = true;
    private boolean dimBackground = false;
    private float dimAlpha = 0;
    /**
     * Activity window whose alpha was changed for dimming; dismiss() resets it, and it stays null
     * when dimming is off.
     */
    private Window window;
    // When false, the popup handles the back key and outside touches itself.
    private boolean customTouchMode = true;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each show method does nothing before build() has created the PopupWindow, and returns this
     * for chaining.
     */
    public CustomPopWindow showAsDropDownOffset(View anchor, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, x, y);
        }
        return this;
    }
    public CustomPopWindow showAsDropDown(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
        return this;
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public CustomPopWindow showAsDropDownGravity(View anchor, int xoff, int yoff, int gravity) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }


    /**
     * Copies the optional Builder settings onto the window. createPopupWindow later replaces the
     * dismiss listener set here with this object, and in non-custom touch mode it also replaces
     * the touch interceptor, so the user's dismiss listener is reached through dismiss().
     */
    private void applyWindowConfig(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);

        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }

        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }

        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }

        popupWindow.setTouchable(touchable);

    }

    /**
     * Builds the PopupWindow from the current fields; calling it again replaces popupWindow with a
     * new one.
     */
    private PopupWindow createPopupWindow() {
        // setContentView and setContentViewId clear each other, so one source is used here; the
        // layout id is inflated only when no view was given.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(contentViewId, null);
        }

        // Dimming needs the activity that owns the content view's context.
        Activity contextActivity = (Activity) contentView.getContext();

        if (contextActivity != null && dimBackground) {
            // Example: a dimAlpha of 0 (the default) or 1.5 gives 0.7, while 0.4 is used as is.
            float alpha = DEFAULT_DIM_ALPHA;
            if (dimAlpha > 0 && dimAlpha < 1) {
                alpha = dimAlpha;
            }
            window = contextActivity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }

        // Both dimensions must be non-zero to be used; setSize(300, 0) builds a wrap-content
        // window.
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        applyWindowConfig(popupWindow);

        // Measures the content unconstrained so getWidth and getHeight report real pixels; with
        // setSize(300, 0) the stored width of 300 is replaced by the measured width.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }

        // Set after applyWindowConfig so this object ends up as the window's listener; the user's
        // listener then runs from dismiss().
        popupWindow.setOnDismissListener(this);

        // Default mode: focus and outside touch come from the Builder fields, which are both true
        // unless changed.
        if (customTouchMode) {
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(outsideTouchable);
        } else {
            // No background and no outside touch, so closing is left to the key listener and the
            // touch interceptor below.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            // The content view must be focusable in touch mode to receive the back key through its
            // key listener.
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    // A press outside the content bounds is consumed; for example, with content
                    // 300 px wide, x = 320 counts as outside.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                        Log.e(TAG, "out side ");
                        Log.e(TAG, "width:" + popupWindow.getWidth() +
                                "height:" + popupWindow.getHeight() + " x:" + x + " y  :" + y);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Log.e(TAG, "out side ...");
                        return true;
                    }
                    // Touches inside the content go on to normal handling.
                    return false;
                }
            });
        }
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Registered on the window in createPopupWindow, so a close by touch, back key or
     * popupWindow.dismiss() comes through here into dismiss().
     */
    @Override
    public void onDismiss() {
        this.dismiss();
    }

    /**
     * When the window is not showing, as on the pass from onDismiss, it notifies the user's
     * listener and sets the activity window alpha back to 1.0.
     */
    public void dismiss() {
        // Closing the window calls onDismiss, which runs the rest of this method once.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Writes straight into a pending CustomPopWindow; settings take effect only in build(), and
     * changes made afterwards reach the window only if build() runs again.
     */
    public static class Builder {
        private CustomPopWindow popWindow;

        public Builder(Context context) {
            popWindow = new CustomPopWindow(context);
        }

        /**
         * Pass 0 for either dimension to get wrap-content sizing, with the measured size stored
         * back.
         */
        public Builder setSize(int width, int height) {
            popWindow.width = width;
            popWindow.height = height;
            return this;
        }

        /**
         * Read only in the default custom touch mode; the other mode forces focus on.
         */
        public Builder setFocusable2(boolean focusable) {
            popWindow.focusable = focusable;
            return this;
        }

        public Builder setContentViewId(int contentViewId) {
            popWindow.contentViewId = contentViewId;
            popWindow.contentView = null;
            return this;
        }

        public Builder setContentView(View view) {
            popWindow.contentView = view;
            popWindow.contentViewId = -1;
            return this;
        }

        /**
         * Likewise read only in custom touch mode.
         */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popWindow.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            popWindow.animationStyle = animationStyle;
            return this;
        }

        public Builder setClippingEnabled(boolean enable) {
            popWindow.clippingEnabled = enable;
            return this;
        }

        public Builder setIgnoreCheekPress(boolean ignoreCheekPress) {
            popWindow.ignoreCheekPress = ignoreCheekPress;
            return this;
        }

        public Builder setInputMethodMode(int mode) {
            popWindow.inputMethodMode = mode;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popWindow.dismissListener = onDismissListener;
            return this;
        }

        public Builder setSoftInputMode(int softInputMode) {
            popWindow.softInputMode = softInputMode;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            popWindow.touchable = touchable;
            return this;
        }

        public Builder setTouchInterceptor(View.OnTouchListener touchInterceptor) {
            popWindow.touchListener = touchInterceptor;
            return this;
        }

        public Builder setDimBackground(boolean dimBackground) {
            popWindow.dimBackground = dimBackground;
            return this;
        }

        /**
         * Used only together with setDimBackground(true); values outside (0, 1) fall back to 0.7.
         */
        public Builder setDimAlpha(float dimView) {
            popWindow.dimAlpha = dimView;
            return this;
        }


        /**
         * Passing false switches to the self-handled back key and outside touch, and setFocusable2
         * and setOutsideTouchable are then ignored.
         */
        public Builder setCustomTouchMode(boolean customTouchMode) {
            popWindow.customTouchMode = customTouchMode;
            return this;
        }

        /**
         * Creates the PopupWindow without showing it; call one of the show methods on the result.
         */
        public CustomPopWindow build() {
            popWindow.createPopupWindow();
            return popWindow;
        }
    }
}
