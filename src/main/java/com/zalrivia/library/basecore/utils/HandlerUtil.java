/*
 * Routes messages to the main thread through a static Handler subclass. It holds no hidden
 * outer-class reference, and only a weak one to its listener.
 */
package com.zalrivia.library.basecore.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its listener weakly, so it does not keep a screen alive.
 */
public class HandlerUtil {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    public static class StaticHandler extends Handler {
        private final WeakReference<MessageListener> listener;

        public StaticHandler(MessageListener listener) {
            super(Looper.getMainLooper());
            // This weak reference is the only one held here, so the caller must keep the listener
            // strongly reachable; once it is collected, its messages are silently dropped.
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener l = listener.get();
            if (l != null) {
                l.handleMessage(msg);
            }
        }
    }
}
