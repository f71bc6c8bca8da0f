/*
 * Turns Wi-Fi connectivity changes into an RxJava 1 Observable<Boolean>. Each subscription
 * registers a CONNECTIVITY_ACTION receiver on the held Activity, which emits isWifiConnected() on
 * every broadcast. Unsubscribing unregisters that receiver on the main thread.
 */
package com.calsalio.bind.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.module.log.LogUtil;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class NetworkStateOnSubscribe implements rx.Observable.OnSubscribe<Boolean> {
    /**
     * Weak reference, so a live subscription does not by itself keep the Activity from being
     * collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Holds only the most recent subscriber, so unsubscribe() ends that one and no earlier ones.
     */
    private Subscriber subscriber;

    public NetworkStateOnSubscribe(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void call(Subscriber subscriber) {
        subscribeConnectivity(subscriber);
    }

    /**
     * share() lets all subscribers use one receiver: it is registered for the first subscriber and
     * unregistered when the last one leaves.
     */
    public static Observable<Boolean> observeNetwork(Activity activity) {
        return Observable.create(new NetworkStateOnSubscribe(activity)).share();
    }

    /**
     * Runs the teardown action inline when unsubscribed on the main thread; otherwise it posts the
     * action to a main-thread worker, which unsubscribes itself once the action has run.
     */
    private static Subscription mainThreadSubscription(final Action0 action) {
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    action.call();
                } else {
                    final Scheduler.Worker inner = AndroidSchedulers.mainThread().createWorker();
                    inner.schedule(new Action0() {
                        @Override
                        public void call() {
                            action.call();
                            inner.unsubscribe();
                        }
                    });
                }
            }
        });
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current state
     * at once, followed by one value for each later change.
     */
    public void subscribeConnectivity(final Subscriber<? super Boolean> observer) {
        this.subscriber = observer;
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Boolean networkInfo = isWifiConnected();
                // Values are emitted on the thread that runs onReceive, which is the main thread
                // for a receiver registered without a handler.
                observer.onNext(networkInfo);
            }
        };
        LogUtil.d("dev== ###### RxBroadcastReceiver.registerReceiver "+activityRef.get().isFinishing());
        activityRef.get().registerReceiver(receiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // Attaching the teardown to the subscriber ties unregistering to unsubscription, and it
        // goes through mainThreadSubscription so it runs on the main thread.
        observer.add(mainThreadSubscription(new Action0() {
            @Override
            public void call() {
                LogUtil.d("dev== ###### RxBroadcastReceiver.unregisterReceiver");
                activityRef.get().unregisterReceiver(receiver);
            }
        }));
    }

    public void unsubscribe() {
        if (subscriber != null)
            subscriber.unsubscribe();
    }

    /**
     * Returns true only when an active network exists, is available, is connected and is of type
     * Wi-Fi; mobile data or no network gives false.
     */
    private Boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) activityRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.isConnected()) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 判断当前网络是否已经连接
                    return true;
                }
            }
        }
        return false;
    }
}
