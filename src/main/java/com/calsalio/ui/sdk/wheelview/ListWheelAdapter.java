/*
 * Supplies a WheelView with one text item per list string, using the base adapter's plain TextView
 * because no layout is given.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;

import com.calsalio.ui.sdk.R;

import java.util.List;

/** Wheel items from a list of strings; the wheel's current item is drawn darker than the rest. */
public class ListWheelAdapter extends WheelTextAdapter {
    private final WheelView wheel;
    private final List<String> items;

    public ListWheelAdapter(Context context, WheelView wheel, List<String> items) {
        super(context, 0, 0);
        this.wheel = wheel;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }

    @Override
    protected int getItemTextColor(int index) {
        // The colour depends on the wheel's current item at the moment the view is built. This
        // stays correct because the wheel rebuilds every row after its current item changes.
        return context.getResources().getColor(index == wheel.getCurrentItem() ? R.color.wheel_selected_ui : R.color.wheel_normal_ui);
    }
}
