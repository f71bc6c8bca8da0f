/*
 * Routes plug download requests to H5PlugDownloadIntentService and their status reports back to
 * callers. Each request first registers its listener under a fresh event id, and that id goes to
 * the service. sendStatus looks up the id on each report and posts the listener call to the main
 * looper. The listener map is shared across threads, so every access to it locks on this manager.
 */
package com.calsalio.h5.sdk.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.h5.sdk.down.service.H5PlugDownloadIntentService;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts plug downloads on H5PlugDownloadIntentService, each under an event id of its own, and
 * hands the service's statuses for that id to its listener on the main thread until the listener
 * removes the event.
 */
public class DownloadManager {
    /**
     * Created lazily by getInstance, which is synchronized so two threads can't create two
     * managers.
     */
    private static DownloadManager instance;
    /**
     * Listeners keyed by event id; read and written only inside synchronized methods or blocks on
     * this.
     */
    private final Map<Integer, OnPlugDownloadListener> events = new HashMap<>();
    /**
     * Posting to the main looper makes listeners always run on the UI thread, whatever thread
     * reports the status.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 and only grows, so ids are not reused while the manager lives; past
     * Integer.MAX_VALUE it wraps to negative values.
     */
    private int nextEventId = 1;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Registers before the service is started, so even an early status finds its listener.
     * Example: the first call returns 1, the second 2.
     */
    private synchronized int addEvent(OnPlugDownloadListener listener) {
        int id = nextEventId++;
        events.put(id, listener);
        return id;
    }

    private static Context context() {
        return AppDelegate.getAppContext();
    }

    /** The device's plug: from the cache when it is current, else downloaded. */
    public void downloadPlug(DeviceBean device, OnPlugDownloadListener listener) {
        H5PlugDownloadIntentService.downloadPlug(context(), device, addEvent(listener));
    }

    /** A given plug version, downloaded. */
    public void downloadPlug(H5DevicePlugBean plug, OnPlugDownloadListener listener) {
        downloadNewPlug(plug, listener);
    }

    public void downloadNewPlug(H5DevicePlugBean plug, OnPlugDownloadListener listener) {
        H5PlugDownloadIntentService.downloadNewPlug(context(), plug, addEvent(listener));
    }

    /** The common package. */
    public void download(OnPlugDownloadListener listener) {
        H5PlugDownloadIntentService.downloadCommPlug(context(), addEvent(listener));
    }

    /**
     * Until this is called, every status with the id is delivered; after it, later statuses for
     * the id are dropped.
     */
    public synchronized void removeEvent(int eventId) {
        events.remove(eventId);
    }

    public void sendStatus(final H5StatusBean status) {
        final OnPlugDownloadListener listener;
        synchronized (this) {
            // The listener is captured under the lock, so a removeEvent after this point still
            // lets this one status through.
            listener = events.get(status.getEventId());
        }
        // Unknown or already removed ids are ignored silently.
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadEvent(status);
                }
            });
        }
    }

    /**
     * Statuses for all earlier ids are dropped from now on; nextEventId is not reset, so new ids
     * never match old ones.
     */
    public synchronized void release() {
        events.clear();
    }
}
