/*
 * Builds, in code, a vertical, centred, clickable column of an ImageView over a TextView; each
 * setter only forwards to the matching child.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of a picture above a label, as the third-party sign-in row shows them.
 */
public class CommImageTextView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public CommImageTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Clickability is set on the container, so a tap anywhere on the picture or the label is
        // one click of this view.
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
    }

    public void setDrawTop(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    public void setStrDown(int stringRes) {
        textView.setText(stringRes);
    }

    /**
     * Colour and text apply to the label only; the picture stays as setDrawTop left it.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
