/*
 * Base for wheel adapters: subclasses give the item count and each item's text. getItem builds a
 * fresh view for one index every time it is called, using the text and colour hooks.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a {@link WheelView} as text: each item view is inflated from the item layout (a plain
 * TextView when none is given) and its text view is filled with {@link #getItemText}.
 */
public abstract class WheelTextAdapter {
    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * Opaque dark grey in ARGB, used for every item unless getItemTextColor is overridden.
     */
    private int textColor = 0xFF222222;

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Takes effect only for item views built after the call.
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Colour of item index; by default every item has the text colour. */
    protected int getItemTextColor(int index) {
        return textColor;
    }

    public View getItem(int index, ViewGroup parent) {
        View view;
        TextView textView;
        // Without an item layout, a centred 18sp TextView is the whole item.
        if (itemResource == 0) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            view = textView;
        } else {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            // With no text id, the inflated layout's root must itself be the TextView, or the cast
            // fails.
            textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        }
        textView.setText(getItemText(index));
        textView.setTextColor(getItemTextColor(index));
        return view;
    }
}
