/*
 * A plain ScrollView subclass with both standard constructors and no added behavior;
 * PullToRefreshScrollView creates it in code with only a context.
 */
package com.zalrivia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view inside PullToRefreshScrollView.
 */
public class ListenerScrollView extends ScrollView {

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
