/*
 * Builds a swappable bind view in its constructor. It inflates the subclass's layout with no
 * parent, keeps it for getView, and then lets the subclass bind it.
 */
package com.calsalio.newbind.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One of the views the binding screen swaps in (scanning, progress, failure, success): inflated
 * from its layout and bound in the constructor.
 */
public abstract class BaseBindView {
    protected Activity activity;
    protected View rootView;

    public BaseBindView(Activity activity) {
        this.activity = activity;
        this.rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // This runs inside the base constructor, before any subclass field initialisers, so
        // initView must not rely on them.
        initView(activity);
    }

    public abstract int getLayoutId();

    public abstract void initView(Context context);

    public View getView() {
        return rootView;
    }
}
