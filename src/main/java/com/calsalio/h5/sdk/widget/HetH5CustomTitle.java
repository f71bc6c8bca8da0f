/*
 * Compound title bar view. The constructor inflates h5_custom_title into itself and keeps its
 * text, its two icons and its background container, so the setters restyle them without further
 * lookups. Code and XML construction both run through the two-argument constructor.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;

/**
 * The control page's title bar: back on the left, title, "more" on the right; the page may set
 * its colours, icons and hide the right button.
 */
public class HetH5CustomTitle extends RelativeLayout {
    private final TextView titleView;
    private final ImageView leftView;
    private final ImageView rightView;
    private final View content;

    public HetH5CustomTitle(Context context) {
        this(context, null);
    }

    public HetH5CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflated views become children of this layout, so the
        // findViewById calls right after find them.
        LayoutInflater.from(context).inflate(R.layout.h5_custom_title, this, true);
        content = findViewById(R.id.h5_title_content);
        titleView = (TextView) findViewById(R.id.h5_title_text);
        leftView = (ImageView) findViewById(R.id.h5_title_left);
        rightView = (ImageView) findViewById(R.id.h5_title_right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a resolved colour value such as 0xFFFFFFFF, not a resource id.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackgroundContentColor(int color) {
        // Colours the inner content view, so this layout's own background is left as it is.
        content.setBackgroundColor(color);
    }

    /**
     * Both icons are drawable resource ids and are always set together.
     */
    public void setLeftAndRightIcon(int leftRes, int rightRes) {
        leftView.setImageResource(leftRes);
        rightView.setImageResource(rightRes);
    }

    /** 1 hides the right button, 0 shows it. */
    public void setHideRight(int hide) {
        // Any value other than 1 shows the button; 2 shows it, for example.
        rightView.setVisibility(hide == 1 ? View.GONE : View.VISIBLE);
    }

    public void setLeftClick(OnClickListener listener) {
        // Replaces any listener set earlier on the back icon.
        leftView.setOnClickListener(listener);
    }

    public void setRightClick(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
