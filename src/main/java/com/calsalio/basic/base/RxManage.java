/*
 * Wraps the shared RxBus with one observable per event name and a CompositeSubscription, so an
 * owner can undo all its registrations and subscriptions with one clear(). on first drops any
 * earlier registration of the same name, then stores the observable RxBus returns; unregister
 * later hands that observable back to RxBus.
 */
package com.calsalio.basic.base;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds a screen's or presenter's subscriptions and its bus registrations so that clear() drops
 * them all at once. Events go through {@link RxBus}.
 */
public class RxManage {
    private static final RxManage instance = new RxManage();

    public RxBus mRxBus = RxBus.getInstance();
    private final Map<String, Observable> observables = new HashMap<>();
    /**
     * clear() unsubscribes what was added but leaves the composite usable for later additions.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static RxManage getInstance() {
        return instance;
    }

    /**
     * Runs action on the main thread for every post of eventName. One registration a name: a
     * new one replaces the old.
     */
    public synchronized void on(String eventName, Action1 action) {
        // Dropping the old registration first stops a second on() from leaving two actions running
        // for one name.
        unregister(eventName);
        observables.put(eventName, mRxBus.register(eventName, action));
    }

    public void register(String eventName, Action1 action) {
        on(eventName, action);
    }

    public synchronized void unregister(String eventName) {
        Observable observable = observables.remove(eventName);
        if (observable != null) {
            mRxBus.unregister(eventName, observable);
        }
    }

    public void post(String tag, Object content) {
        mRxBus.post(tag, content);
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes everything added and drops every registration made here.
     */
    public synchronized void clear() {
        subscriptions.clear();
        // Each stored observable is unregistered from its own tag on the bus before the map is
        // emptied.
        for (Map.Entry<String, Observable> entry : observables.entrySet()) {
            mRxBus.unregister(entry.getKey(), entry.getValue());
        }
        observables.clear();
    }
}
