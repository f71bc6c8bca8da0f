/*
 * Builds a horizontal settings row by inflating its layout into itself, then fills it from the
 * ItemView XML attributes: the title, the value text, an optional left icon, and whether the value
 * text and right arrow show. After construction, the setters change the value text, its
 * visibility, the arrow's visibility and a drawable beside the value. They all act on the two
 * views the row keeps as fields.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: optional icon, title, a value text on the right and an arrow. */
public class ItemView extends LinearLayout {
    private final TextView rightText;
    private final ImageView rightImage;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp on every side, converted to pixels; at density 2 this is 32px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LayoutInflater.from(context).inflate(R.layout.view_item_ui, this, true);
        TextView title = (TextView) findViewById(R.id.item_view_title);
        ImageView leftImage = (ImageView) findViewById(R.id.item_view_left_image);
        rightText = (TextView) findViewById(R.id.item_view_right_text);
        rightImage = (ImageView) findViewById(R.id.item_view_right_image);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        title.setText(a.getString(R.styleable.ItemView_item_title));
        rightText.setText(a.getString(R.styleable.ItemView_item_rightText));
        int leftRes = a.getResourceId(R.styleable.ItemView_item_leftImage, 0);
        // Zero means the attribute was not set, so the left image is changed and made visible only
        // when a resource is given.
        if (leftRes != 0) {
            leftImage.setImageResource(leftRes);
            leftImage.setVisibility(VISIBLE);
        }
        // The arrow and the value text both default to shown when their attributes are absent.
        setItem_showRightImage(a.getBoolean(R.styleable.ItemView_item_showRightImage, true));
        setItem_showRightText(a.getBoolean(R.styleable.ItemView_item_showRightText, true));
        // The styled attributes are recycled only after every read above has finished.
        a.recycle();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setItem_showRightText(boolean show) {
        rightText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setItem_showRightImage(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }

    /** Drawable shown at the right end of the value text (e.g. a "new" mark). */
    public void setRightDrawable(Drawable drawable) {
        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
