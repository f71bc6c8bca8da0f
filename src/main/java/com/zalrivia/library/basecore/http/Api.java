/*
 * Wraps BaseApi's Observable requests so a screen can start them with a Subscriber and later
 * cancel them together. Every subscription goes into one CompositeSubscription shared by all four
 * methods.
 */
package com.zalrivia.library.basecore.http;

import com.zalrivia.library.basecore.http.api.BaseApi;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen's requests: each get/post subscribes the given subscriber to the request, and
 * unsubscribeAll drops the replies still pending (e.g. when the screen closes).
 */
public class Api extends BaseApi {
    /**
     * Subscriptions stay in here until unsubscribeAll, even after their request has finished.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public <T> Subscription get(String url, Map<String, String> params, Class<T> clazz, Subscriber<T> subscriber) {
        return keep(get(url, params, clazz).subscribe(subscriber));
    }

    public <T> Subscription get(String url, Map<String, String> params, Type type, Subscriber<T> subscriber) {
        // The explicit <T> ties the Observable to the subscriber's type, since a reflect Type
        // carries no compile-time type.
        return keep(this.<T>get(url, params, type).subscribe(subscriber));
    }

    public <T> Subscription post(String url, Map<String, String> params, Class<T> clazz, Subscriber<T> subscriber) {
        return keep(post(url, params, clazz).subscribe(subscriber));
    }

    public <T> Subscription post(String url, Map<String, String> params, Type type, Subscriber<T> subscriber) {
        return keep(this.<T>post(url, params, type).subscribe(subscriber));
    }

    private Subscription keep(Subscription subscription) {
        subscriptions.add(subscription);
        return subscription;
    }

    public void unsubscribeAll() {
        // clear unsubscribes and empties the set but leaves it usable, so requests made afterwards
        // are tracked again. unsubscribe would instead cancel every later addition at once.
        subscriptions.clear();
    }
}
