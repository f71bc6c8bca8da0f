package com.calsalio.library.listener;

import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {
    private static ListenerRegistry instance = null;
    /**
     * This is static, so every instance shares one set, and clear empties it for all of them.
     */
    private static Set<Listener> listeners = new HashSet<Listener>();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        // Null listeners are ignored, and equal listeners are stored once, as HashSet equality
        // decides.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 清除所有监听者
     */
    public synchronized void clear() {
        listeners.clear();
    }

    /**
     * 消息发布
     *
     * @param data 事件传递数据
     */
    public synchronized <T> void notifyListeners(T data) {
        // Null data is never delivered. Listeners run while the lock is held, over a copy of the
        // set, so adding or removing from onEvent takes effect from the next event.
        if (data != null) {
            for (Listener listener : new HashSet<Listener>(listeners)) {
                // Every listener receives every event through a raw call, whatever type argument
                // it declares.
                listener.onEvent(data);
            }
        }
    }
}
