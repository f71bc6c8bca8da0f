/*
 * Holds the model and view given by setVM, plus its own RxManage. setVM stores both, takes the
 * view as activity when it is one, and then calls onStart, so onStart can rely on mView and
 * mModel.
 */
package com.calsalio.basic.base;

import android.app.Activity;

/**
 * MVP presenter: BaseActivity makes it, hands it the screen as view and the model, and ends it
 * on destroy, which drops every subscription kept in mRxManage.
 */
public abstract class BasePresenter<E, T> {
    public E mModel;
    public T mView;
    public Activity activity;
    public RxManage mRxManage = new RxManage();

    public void setVM(T view, E model) {
        this.mView = view;
        this.mModel = model;
        if (view instanceof Activity) {
            this.activity = (Activity) view;
        }
        onStart();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called once the view and model are set.
     */
    public void onStart() {
    }

    public void onDestroy() {
        // Unsubscribes everything added to mRxManage and drops its bus registrations; an override
        // keeps this only by calling super.
        mRxManage.clear();
    }
}
