/*
 * Draws a vertical stack of adapter rows around the current item, and rebuilds every row whenever
 * the adapter, the row count or the current item changes. The wheel takes all touches itself:
 * vertical drags move the current item by whole row heights, and a tap without a drag makes the
 * tapped row current. Every change of current item goes through setCurrentItem, which clamps the
 * index and notifies the changing listeners after the rows are rebuilt.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows the current item in the middle with its neighbours above and below.
 * Dragging moves one item per row height; tapping a row makes it current.
 */
public class WheelView extends LinearLayout {
    private WheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final int itemHeight;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each row is 40dp tall; drag steps and tapped rows are measured in this unit.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current item inside the new adapter's range without telling the listeners; an
        // empty adapter leaves it at 0.
        if (currentItem >= adapter.getItemsCount()) currentItem = Math.max(0, adapter.getItemsCount() - 1);
        rebuild();
    }


    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (kept within the items) current and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates over a copy so that a listener may add listeners while it is being notified.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        // visibleItems / 2 rows sit on each side, so 5 shows indices current-2 to current+2, and
        // an even 4 also shows 5 rows. Indices outside the adapter get an empty View so that the
        // current row stays in the middle.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = adapter != null && i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, this) : new View(getContext());
            addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches; every event reaches onTouchEvent here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moved = false;
                // Stops scrolling parents from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Truncates toward zero and keeps the remainder: with 80px rows, a 170px downward
                // drag gives 2 steps, moves the current item back by 2 and leaves 10px counting
                // toward the next step.
                int steps = (int) ((event.getY() - lastY) / itemHeight);
                if (steps != 0) {
                    moved = true;
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The tapped row is y / itemHeight, shifted by the middle row: with 5 rows, a tap
                // in row 0 selects currentItem - 2, and the result is then clamped.
                if (!moved) setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
