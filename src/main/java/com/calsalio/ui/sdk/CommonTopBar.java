/*
 * Title bar that inflates its layout into itself and keeps right-side buttons in a LinearLayout.
 * By default its back button finishes the host Activity. The add methods append buttons, while the
 * set methods first remove every right button so exactly one remains; many public methods are
 * aliases of these. reset restores only the back button and the red dot, and leaves the title and
 * right buttons as they are.
 */
package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the SDK screens: a back button (it finishes the screen unless given another click),
 * a red dot beside it, a centred title and buttons on the right.
 */
public class CommonTopBar extends RelativeLayout {
    private final ImageView backView;
    private final View redDot;
    private final TextView titleView;
    private final LinearLayout rightLayout;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_top_bar_ui, this, true);
        // Applied only when the XML gave no background, so a layout's own background wins.
        if (getBackground() == null) setBackgroundResource(R.color.top_bar_bg_ui);
        backView = (ImageView) findViewById(R.id.top_bar_back_ui);
        redDot = findViewById(R.id.top_bar_red_dot_ui);
        titleView = (TextView) findViewById(R.id.top_bar_title_ui);
        rightLayout = (LinearLayout) findViewById(R.id.top_bar_right_ui);
        // The constructor ends in the default state: the back button is visible and finishes the
        // screen, and the red dot is hidden.
        reset();
    }

    /** Back to the default style: the back button that finishes the screen, no red dot; the title
     * and right buttons a screen set stay. */
    public void reset() {
        setUpNavigation();
        redDot.setVisibility(GONE);
    }

    public void resetDefaultStyle() {
        reset();
    }

    /** Shows the back button; it finishes the screen the bar is on. */
    public void setUpNavigation() {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, such as a wrapped or application
                // context, the click does nothing.
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
    }

    public void showBackButton() {
        setUpNavigation();
    }

    public void setLeftClick(OnClickListener listener) {
        backView.setVisibility(VISIBLE);
        // Replaces the finishing listener. Call setUpNavigation or reset to restore it.
        backView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setLeftRedDot(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void addTextButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.top_bar_text_ui));
        button.setGravity(Gravity.CENTER);
        // 12 dp of side padding in pixels, for example 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        button.setId(R.id.right_text);
        button.setOnClickListener(listener);
        // Buttons are appended left to right in call order, each as tall as the bar.
        rightLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addIconButton(int iconRes, OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(listener);
        // A 48 dp wide slot, for example 144 px at density 3, with the icon centred at its own
        // size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        rightLayout.addView(button, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addRightText(String text, OnClickListener listener) {
        addTextButton(text, listener);
    }

    public void addRightImage(int iconRes, OnClickListener listener) {
        addIconButton(iconRes, listener);
    }

    /** The only right button becomes this text. */
    public void setRightText(String text, OnClickListener listener) {
        // Removing every view first makes this the only right button, including over any icons
        // added earlier.
        rightLayout.removeAllViews();
        addTextButton(text, listener);
    }

    /** The only right button becomes this icon. */
    public void setRightImage(int iconRes, OnClickListener listener) {
        rightLayout.removeAllViews();
        addIconButton(iconRes, listener);
    }

    /** The only right button becomes this text, with iconRes beside it when iconRes > 0. */
    public void setTextButton(int iconRes, String text, OnClickListener listener) {
        setRightText(text, listener);
        // The cast holds because setRightText has just made a TextView the only child, at index 0.
        // The icon is drawn to the left of the text.
        if (iconRes > 0) ((TextView) rightLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setButtonResource(int iconRes, OnClickListener listener) {
        setRightImage(iconRes, listener);
    }
}
