/*
 * Builds its children in code rather than from XML, in one RelativeLayout: a back image at left
 * with an optional text after it, a centered title, and a right image or right text that replace
 * each other. The setters fill these views and attach click listeners.
 */
package com.zalrivia.library.basecore.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' top bar: a back image on the left, the title in the middle, an image or a text
 * button on the right (both hidden until set).
 */
public class CustomTitle extends RelativeLayout {
    private ImageView leftIv;
    private TextView leftTv;
    private TextView titleTv;
    private ImageView rightIv;
    private TextView rightTv;

    public CustomTitle(Context context) {
        this(context, null);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Margins and image sizes are dp converted to pixels; 12 dp at density 2.625 is 31.5,
        // which is truncated to 31.
        int pad = dp(12);
        leftIv = new ImageView(context);
        // Only leftIv needs an id, because leftTv is placed RIGHT_OF it.
        leftIv.setId(View.generateViewId());
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = pad;
        addView(leftIv, lp);

        // leftTv stays empty, so it takes no width until setBackAndText gives it text.
        leftTv = text(16);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RIGHT_OF, leftIv.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(leftTv, lp);

        titleTv = text(18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centered in the whole bar, not between the side views, so it stays in the
        // middle whatever the sides hold.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleTv, lp);

        rightIv = new ImageView(context);
        // Both right views share the right edge; each right setter hides the other so they never
        // show together.
        rightIv.setVisibility(GONE);
        lp = new LayoutParams(dp(24), dp(24));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = pad;
        addView(rightIv, lp);

        rightTv = text(16);
        rightTv.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = pad;
        addView(rightTv, lp);
    }

    /**
     * Shared style for the bar's texts: white, single line, centered, with the size in scaled sp.
     */
    private TextView text(int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        return tv;
    }

    private int dp(int value) {
        // The cast truncates toward zero and never rounds up.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTilte(String title) {
        setTitle(title);
    }

    /**
     * Sets the title, and the back image's click to listener.
     */
    public void setTilte(String title, OnClickListener listener) {
        setTitle(title);
        // Only the click listener changes here; the back image keeps whatever drawable it already
        // had.
        leftIv.setOnClickListener(listener);
    }

    public void setBack(int resId, OnClickListener listener) {
        leftIv.setImageResource(resId);
        // Also shows the image again in case a caller hid it through getLeftIv.
        leftIv.setVisibility(VISIBLE);
        leftIv.setOnClickListener(listener);
    }

    /**
     * Back image with a text beside it; both go back through listener.
     */
    public void setBackAndText(String text, int resId, OnClickListener listener) {
        setBack(resId, listener);
        leftTv.setText(text);
        leftTv.setOnClickListener(listener);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        rightTv.setVisibility(GONE);
        rightIv.setImageResource(resId);
        rightIv.setVisibility(VISIBLE);
        rightIv.setOnClickListener(listener);
    }

    public void setRightText(String text, OnClickListener listener) {
        rightIv.setVisibility(GONE);
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
        rightTv.setOnClickListener(listener);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
