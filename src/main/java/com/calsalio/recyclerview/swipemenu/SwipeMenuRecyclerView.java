/*
 * Coordinates SwipeMenuLayout rows inside an XRecyclerView. It keeps one swipe direction, pushes
 * it to every attached row and to each row as it attaches, so recycled rows follow the current
 * setting. On each new touch it smoothly closes the open menu of every row other than the one
 * under the finger.
 */
package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.recyclerview.XRecyclerView;

/** A refreshable list whose rows are {@link SwipeMenuLayout}s; one row's menu is open at a time. */
public class SwipeMenuRecyclerView extends XRecyclerView {
    private int swipeDirection = SwipeMenuLayout.DIRECTION_LEFT;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** {@link SwipeMenuLayout#DIRECTION_LEFT} (1) or {@link SwipeMenuLayout#DIRECTION_RIGHT} (-1). */
    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
        // Only rows attached now are changed here; rows attached later get the direction in
        // onChildAttachedToWindow.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeMenuLayout) ((SwipeMenuLayout) getChildAt(i)).setSwipeDirection(direction);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // SwipeMenuLayout.setSwipeDirection also closes the row, so a reattached recycled row
        // shows no leftover open menu.
        if (child instanceof SwipeMenuLayout) ((SwipeMenuLayout) child).setSwipeDirection(swipeDirection);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // findChildViewUnder returns null when the touch lands between rows, and then every
            // open menu is closed.
            View touched = findChildViewUnder(ev.getX(), ev.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                    ((SwipeMenuLayout) child).smoothCloseMenu();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
