/*
 * Keeps three maps: tag to its list of subjects, owner class to its subscriptions, and each
 * registered observable to the subscription made for it. register(tag) returns the subject itself,
 * so a returned observable can later be found in the tag's list and used as a key in
 * subscriptions. The public methods that touch the maps are synchronized on the single instance.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * An event bus on RxJava subjects. Each register makes a subject under a tag; post sends the
 * object to every subject of the tag, and the actions run on the main thread. Subscriptions made
 * with an owner class are dropped together by unregister(owner).
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    /**
     * Keys are plain Objects, so any value can be a tag; equal tags share one list.
     */
    private final Map<Object, List<Subject>> subjects = new HashMap<>();
    private final Map<Class, List<Subscription>> owners = new HashMap<>();
    private final Map<Observable, Subscription> subscriptions = new HashMap<>();

    public static RxBus getInstance() {
        return instance;
    }

    /**
     * A new observable under tag; each post to the tag reaches it.
     */
    public synchronized <T> Observable<T> register(Object tag) {
        // toSerialized lets onNext be called from several threads at once without breaking the
        // subject's contract.
        Subject<T, T> subject = PublishSubject.<T>create().toSerialized();
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        list.add(subject);
        // A PublishSubject delivers only posts made after subscription; earlier posts are not
        // replayed.
        return subject;
    }

    /**
     * Runs action on the main thread for every post to tag. Returns the observable to hand to
     * unregister(tag, observable).
     */
    public synchronized Observable register(Object tag, Action1 action) {
        Observable observable = register(tag);
        // observeOn moves the action to the main thread. The error action prints any failure
        // instead of letting it go unhandled; after an error this subscription receives no more
        // posts.
        Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        subscriptions.put(observable, subscription);
        return observable;
    }

    /**
     * As register(tag, action), also kept under owner for unregister(owner).
     */
    public synchronized Observable register(Object tag, Action1 action, Class owner) {
        Observable observable = register(tag, action);
        List<Subscription> list = owners.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            owners.put(owner, list);
        }
        // Looked up by the observable just registered, so the owner list holds the very
        // Subscription stored in the map, and unregister(owner) can match it by identity.
        list.add(subscriptions.get(observable));
        return observable;
    }

    /**
     * Sends content to every observable registered under tag.
     */
    public synchronized void post(Object tag, Object content) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // Iterates a copy, so a subscriber that changes the tag's list while being called on
            // this thread cannot disturb the loop.
            for (Subject subject : new ArrayList<>(list)) {
                subject.onNext(content);
            }
        }
    }

    /**
     * Drops one observable of tag.
     */
    public synchronized void unregister(Object tag, Observable observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // Removal works because the observable returned by register is the subject stored in
            // the list; an emptied list is dropped so the tag leaves the map.
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
        // Observables made by register(tag) alone have no subscription here, and the null check
        // skips them.
        Subscription subscription = subscriptions.remove(observable);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Drops every observable of tag.
     */
    public synchronized void unregister(Object tag) {
        // Removing the tag first means later posts to it reach nobody; each of its subjects then
        // loses its subscription, if it had one.
        List<Subject> list = subjects.remove(tag);
        if (list != null) {
            for (Subject subject : list) {
                Subscription subscription = subscriptions.remove(subject);
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * Drops every subscription registered with this owner class.
     */
    public synchronized void unregister(Class owner) {
        List<Subscription> list = owners.remove(owner);
        if (list == null) {
            return;
        }
        // For each subscription: stop it, find its entry in subscriptions by identity, drop that
        // entry, and take its observable out of every tag's list.
        for (Subscription subscription : list) {
            subscription.unsubscribe();
            Iterator<Map.Entry<Observable, Subscription>> it = subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Observable, Subscription> entry = it.next();
                if (entry.getValue() == subscription) {
                    it.remove();
                    for (List<Subject> tagged : subjects.values()) {
                        tagged.remove(entry.getKey());
                    }
                }
            }
        }
    }

    public void clear(Class owner) {
        unregister(owner);
    }

    /**
     * Drops everything; the app calls this when it ends.
     */
    public synchronized void clearEvent() {
        // Unsubscribes before clearing, since emptying the maps alone would leave the actions
        // running.
        for (Subscription subscription : subscriptions.values()) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        subjects.clear();
        owners.clear();
    }
}
