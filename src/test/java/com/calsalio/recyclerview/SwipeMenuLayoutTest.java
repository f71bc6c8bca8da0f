/*
 * Drives a real SwipeMenuLayout with synthetic down, move and up events and checks three outcomes:
 * whether its click listener fired, whether the menu opened, and the final horizontal scroll
 * offset. The row is 480 px wide with a 100-px menu, so the open offset is 100 and half a swipe is
 * 50 px. Each swipe lets the settle animation finish before the next one starts.
 */
package com.calsalio.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A swipe row opens its menu past half a swipe (a tap still clicks it), and not at all when swiping is off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuLayoutTest {
    /**
     * Gives the children the smContentView and smMenuView ids that mark which child is the content
     * and which is the menu. Measuring and laying out at 480x100 by hand fixes the menu width at
     * 100 px before any touch arrives.
     */
    private SwipeMenuLayout row() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuLayout row = new SwipeMenuLayout(activity);
        View content = new View(activity);
        content.setId(R.id.smContentView);
        View menu = new View(activity);
        menu.setId(R.id.smMenuView);
        row.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        row.addView(menu, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(row);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 100);
        return row;
    }

    /**
     * Each swipe starts at x=400 and moves left to toX in a single move event, so it travels 400 -
     * toX pixels.
     */
    private void swipe(SwipeMenuLayout row, float toX) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
        // let the open/close animation run to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Applies the scroller's final position to scrollX after the animation time has passed, so
        // getScrollX reads the settled offset.
        row.computeScroll();
    }

    @Test
    public void swipingLeftPastHalfTheMenuOpensIt() {
        SwipeMenuLayout row = row();
        final int[] clicks = new int[1];
        row.setOnClickListener(v -> clicks[0]++);
        // A swipe with no movement counts as a tap, so the click listener runs once.
        swipe(row, 400);
        assertEquals(1, clicks[0]);
        // 30 px is less than half of the 100-px menu, so the row springs back closed.
        swipe(row, 370);
        assertFalse(row.isMenuOpen());
        // 70 px is past the 50-px half, so the menu snaps fully open at offset 100. Because the
        // finger moved, no click is counted.
        swipe(row, 330);
        assertEquals(100, row.getScrollX());
        assertEquals(1, clicks[0]);
        // Closing first means the disabled-swipe check starts from offset 0. A 100-px swipe must
        // then leave the offset unchanged.
        row.closeMenu();
        row.setSwipeEnable(false);
        swipe(row, 300);
        assertEquals(0, row.getScrollX());
    }
}
