/*
 * Lays out a hint row, the scrolling content and a second hint row in a vertical column, with both
 * rows at zero height until a pull. onInterceptTouchEvent watches each gesture and takes it over
 * once a vertical pull past the touch slop begins while the content sits at that edge.
 * onTouchEvent then sizes the matching row by the pull distance. A release past the threshold
 * keeps the row open and sets refreshing, which blocks all touch handling until onRefreshComplete
 * is called.
 */
package com.zalrivia.ui.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.ui.R;

/**
 * A view that can be pulled down at its top (or up at its bottom) to refresh. The pull shows a
 * hint row; letting go past the threshold starts a refresh and calls the listener, and
 * onRefreshComplete hides the row again. Children declared inside it in a layout go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The row grows by half the finger's travel, so a 300 px drag shows a 150 px row.
     */
    private static final float FRICTION = 2.0f;

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private final int touchSlop;
    /**
     * 64 dp in pixels. At density 2 this is 128 px, and with FRICTION the finger must travel 256
     * px to trigger a refresh.
     */
    private final int threshold;
    private float initialY;
    private boolean beingDragged;
    private boolean pullingFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        headerView = hintView(context);
        footerView = hintView(context);
        refreshableView = createRefreshableView(context, attrs);
        // super.addView is used because this class's addView would forward these children into the
        // refreshable view.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView hintView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Called from this constructor before a subclass's own field initializers run, so an
     * implementation must not depend on its fields.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the view shows its first row, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the view shows its last row, so a pull up starts a refresh.
     */
    protected abstract boolean isReadyForPullEnd();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children go into the refreshable view when it is a ViewGroup. Otherwise, or while it is
        // still null, they are added to this layout beside the hint rows.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Setting either kind of listener clears the other, so only one is ever called for a refresh.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the refreshing row at the top and calls the listener, as a pull down does.
     */
    public void setRefreshing() {
        // Always uses the top row and the pull-down callback, whatever the mode is.
        startRefresh(true);
    }

    public void onRefreshComplete() {
        // Collapses both rows to height 0 and keeps their text, because textRes 0 leaves the text
        // unchanged; this also re-enables touch handling.
        refreshing = false;
        setHint(headerView, 0, 0);
        setHint(footerView, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh is running, every gesture passes straight to the content.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // dy is positive for a downward move. With a slop of 16 px, for example, a 20 px
                // pull down while the content shows its top starts a drag.
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    beingDragged = true;
                    pullingFromStart = true;
                } else if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    beingDragged = true;
                    pullingFromStart = false;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                // Claims the gesture when no child did, so that the later moves reach this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    int pulled = (int) (Math.abs(ev.getY() - initialY) / FRICTION);
                    // The row height follows the finger on every move, and the text switches to
                    // the release hint once the pulled distance reaches the threshold.
                    int text = pulled >= threshold ? R.string.pull_to_refresh_release_zui : R.string.pull_to_refresh_pull_zui;
                    setHint(pullingFromStart ? headerView : footerView, pulled, text);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is handled like a release, so it can also start a refresh.
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    int pulled = (int) (Math.abs(ev.getY() - initialY) / FRICTION);
                    if (pulled >= threshold) {
                        startRefresh(pullingFromStart);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        // The row is held at exactly the threshold height while refreshing, whatever the final
        // pull was.
        setHint(fromStart ? headerView : footerView, threshold, R.string.pull_to_refresh_refreshing_zui);
        // With no listener set, the view still enters the refreshing state and stays there until
        // onRefreshComplete is called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Relies on the layout params set when the row was added in the constructor; a height of 0
     * hides the row.
     */
    private void setHint(TextView hint, int height, int textRes) {
        if (textRes != 0) {
            hint.setText(textRes);
        }
        ViewGroup.LayoutParams lp = hint.getLayoutParams();
        lp.height = height;
        hint.setLayoutParams(lp);
    }
}
