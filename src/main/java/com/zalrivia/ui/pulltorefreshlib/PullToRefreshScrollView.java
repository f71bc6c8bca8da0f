/*
 * Supplies a scroll view as the pull-to-refresh content and judges readiness from its scroll
 * offset.
 */
package com.zalrivia.ui.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrivia.ui.view.ListenerScrollView;

/**
 * A scroll view that refreshes when pulled.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ListenerScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListenerScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ListenerScrollView scrollView = new ListenerScrollView(context);
        // Stretches a child shorter than the viewport to fill it.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListenerScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // The bottom counts as reached once the offset reaches child height minus view height,
        // e.g. child 1500, view 1000, scrollY 500. A child shorter than the view makes this always
        // true.
        return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
    }
}
