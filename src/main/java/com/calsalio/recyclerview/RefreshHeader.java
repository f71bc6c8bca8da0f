/*
 * A pull-down header whose shown size is its layout-params height, which starts at 0; its content
 * sits at the bottom, so the text appears from below as the header grows. onMove resizes the
 * header and switches between normal and release-to-refresh at the measured height. releaseAction
 * either starts a refresh and stays at full height, or collapses to 0. refreshComplete shows done,
 * collapses and returns to normal. XRecyclerView drives these calls from its touch handling and
 * reads the state and the visible height.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of {@link XRecyclerView}: grows while the list is pulled down, asks to be
 * released once tall enough, and shows a spinner while the list refreshes.
 */
public class RefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private int state = STATE_NORMAL;
    private int progressStyle;
    /** Height of the header fully shown; pulling past it arms the refresh. */
    protected int mMeasuredHeight;

    public RefreshHeader(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        statusText = new TextView(context);
        statusText.setText(R.string.listview_header_hint_normal_recycler);
        statusText.setPadding(pad, 0, 0, 0);
        container.addView(progressBar);
        container.addView(statusText);
        setGravity(Gravity.BOTTOM);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header is measured with unspecified specs while its layout height is 0, so
        // mMeasuredHeight is the content's natural height (padding plus text), not the collapsed
        // 0.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = getMeasuredHeight();
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
        if (state == STATE_REFRESHING) progressBar.setVisibility(style < 0 ? GONE : VISIBLE);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // A repeated state is ignored, so onMove, which runs on every finger move, does not set
        // the same text again.
        if (state == this.state) return;
        progressBar.setVisibility(state == STATE_REFRESHING && progressStyle >= 0 ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusText.setText(R.string.listview_header_hint_release_recycler);
                break;
            case STATE_REFRESHING:
                statusText.setText(R.string.refreshing_recycler);
                smoothTo(mMeasuredHeight);
                break;
            case STATE_DONE:
                statusText.setText(R.string.refresh_done_recycler);
                break;
            default:
                statusText.setText(R.string.listview_header_hint_normal_recycler);
        }
        this.state = state;
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Clamped at 0, so an upward pull can shrink the header but never give it a negative
        // height.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /** Follows the finger: a pull of delta pixels grows (or shrinks) the header. */
    public void onMove(float delta) {
        // Upward moves are ignored while the header is already closed, so scrolling the list up
        // leaves it alone.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Only normal and release-to-refresh swap here; while refreshing or done, the height
            // follows the finger but the state stays. With a 120 px measured height, reaching 130
            // px arms the refresh and dropping back to 110 px disarms it.
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Finger lifted: returns true when this starts a refresh. */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        if (getVisibleHeight() > mMeasuredHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // Settles at full height while refreshing, whether the refresh is new or already running;
        // otherwise the header collapses to 0.
        smoothTo(state == STATE_REFRESHING ? mMeasuredHeight : 0);
        return isOnRefresh;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        smoothTo(0);
        // smoothTo resizes at once, so the header is already closed when the state returns to
        // normal, and the done text is replaced within this same call.
        setState(STATE_NORMAL);
    }

    private void smoothTo(int height) {
        setVisibleHeight(height);
    }
}
