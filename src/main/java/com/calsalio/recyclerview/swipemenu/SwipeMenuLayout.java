/*
 * Slides a row sideways by scrolling the whole FrameLayout. The menu child is laid just outside
 * the visible width, to the right for DIRECTION_LEFT and to the left for DIRECTION_RIGHT, so a
 * scrollX of swipeDirection times the menu width shows it fully. onInterceptTouchEvent claims a
 * mostly horizontal move past the touch slop; onTouchEvent then follows the finger, clamped to the
 * menu width, and on release animates open or closed through the Scroller, which computeScroll
 * advances each frame. isMenuOpen reads only scrollX, so any nonzero offset counts as open, even
 * mid-drag.
 */
package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.calsalio.recyclerview.R;

/**
 * A list row whose menu (child {@code smMenuView}) lies beside its content (child
 * {@code smContentView}) and is revealed by swiping the row sideways.
 */
public class SwipeMenuLayout extends FrameLayout {
    /** Swipe left to show a menu on the right. */
    public static final int DIRECTION_LEFT = 1;
    /** Swipe right to show a menu on the left. */
    public static final int DIRECTION_RIGHT = -1;

    private boolean swipeEnable = true;
    private int swipeDirection = DIRECTION_LEFT;
    /**
     * Pixels a finger must move before the move counts as a swipe rather than a tap.
     */
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * downX and downY mark where the gesture began, for the slop and direction tests; lastX is the
     * previous move's x, so each move scrolls by its own delta.
     */
    private float downX, downY, lastX;
    /**
     * Set when a move is taken as a swipe and cleared on up or cancel; it is shared between the
     * intercept and touch handlers.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** The child with id smContentView, else the first child. */
    private View contentView() {
        View view = findViewById(R.id.smContentView);
        return view != null ? view : getChildAt(0);
    }

    /** The child with id smMenuView, else the second child. */
    private View menuView() {
        View view = findViewById(R.id.smMenuView);
        return view != null ? view : getChildAt(1);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Closing at once means a menu is not left open on a row that no longer reacts to swipes.
        if (!swipeEnable) closeMenu();
    }

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
        // The old offset points at the wrong side once the direction flips, so the row is closed
        // and then laid out again with the menu on its new side.
        closeMenu();
        requestLayout();
    }

    private int menuWidth() {
        View menu = menuView();
        // This is the measured width, so it is 0 before the first measure pass; with no menu child
        // the row cannot open.
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    public void smoothOpenMenu() {
        // Example: with a 240 px menu, DIRECTION_RIGHT gives a target scrollX of -240, which
        // brings the menu laid at -240..0 into view.
        smoothTo(swipeDirection * menuWidth());
    }

    public void smoothCloseMenu() {
        smoothTo(0);
    }

    /** Closes the menu at once (a recycled row starts closed). */
    public void closeMenu() {
        // The running animation is stopped first; otherwise computeScroll would move the row away
        // from 0 again on the next frame.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void smoothTo(int x) {
        // Runs a 200 ms scroll from the current offset; invalidate leads to a redraw, during which
        // the framework calls computeScroll to step it.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each step scrolls and requests another draw until the
        // Scroller reports it finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View content = contentView();
        View menu = menuView();
        if (content != null) content.layout(0, 0, width, content.getMeasuredHeight());
        if (menu != null) {
            // With width 1080 and a 240 px menu, DIRECTION_LEFT places the menu at 1080..1320 and
            // DIRECTION_RIGHT at -240..0, both off screen until scrolled.
            int menuLeft = swipeDirection == DIRECTION_LEFT ? width : -menu.getMeasuredWidth();
            menu.layout(menuLeft, 0, menuLeft + menu.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every down resets the start, so slop and direction are measured from this
                // gesture's own start.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Claims the gesture only when the row can swipe, has a menu, and the move is past
                // the slop and more horizontal than vertical; a mostly vertical move stays with
                // the list.
                if (swipeEnable && menuView() != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the list from taking the gesture back as a scroll while this row
                    // drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A down that reaches here was not consumed by a child; returning true keeps the
                // rest of the gesture coming to this row, while super still starts press and
                // long-press tracking.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are left to normal click handling while swiping is off, or while the
                // finger is still within the slop of a gesture not yet taken as a swipe.
                if (!swipeEnable || (!dragging && Math.abs(ev.getX() - downX) <= touchSlop)) break;
                if (!dragging) {
                    // a swipe, not a tap: the row is not clicked
                    dragging = true;
                    // Clearing the pending long press and the pressed state keeps a swipe from
                    // also firing as a press.
                    cancelLongPress();
                    setPressed(false);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A finger moving left (x falling) raises scrollX and pulls the content left; with
                // lastX 500, x 470 and scrollX 100 the target is 130.
                int target = getScrollX() + (int) (lastX - ev.getX());
                lastX = ev.getX();
                int width = menuWidth();
                // Clamps to 0..width for DIRECTION_LEFT and -width..0 for DIRECTION_RIGHT; with
                // width 240 in DIRECTION_LEFT, a target of 300 becomes 240 and -20 becomes 0.
                target = swipeDirection == DIRECTION_LEFT ? Math.max(0, Math.min(width, target))
                        : Math.min(0, Math.max(-width, target));
                scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps to the nearer end: with a 240 px menu an offset of 121 opens it and
                    // 120 closes it.
                    if (Math.abs(getScrollX()) > menuWidth() / 2) smoothOpenMenu();
                    else smoothCloseMenu();
                    // Consuming the release keeps super from treating it as the end of a tap.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
