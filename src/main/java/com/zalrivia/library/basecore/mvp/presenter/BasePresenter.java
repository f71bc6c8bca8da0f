/*
 * Holds a presenter's view, model and activity, and collects Rx subscriptions so that onDestroy
 * unsubscribes them together; setVM must run before mView or mModel is used.
 */
package com.zalrivia.library.basecore.mvp.presenter;

import android.app.Activity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Desc    父类型p
 */
public abstract class BasePresenter<E,T> {
    public T mView;
    public E mModel;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
    }

    public Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void onCreate();

    public void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void onDestroy() {
        // A subscription added after this is unsubscribed at once.
        compositeSubscription.unsubscribe();
    }

}
