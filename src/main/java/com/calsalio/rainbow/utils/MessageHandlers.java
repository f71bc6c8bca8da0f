/*
 * Hands out increasing integer ids and provides a Handler that passes each message to a listener
 * it holds only weakly. Once the listener has been garbage-collected, messages are dropped
 * silently.
 */
package com.calsalio.rainbow.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandlers {
    private static int idCounter = (int)Math.pow(2, 24);

    public final static int generateId(){
        // Pre-incrementing means the first id returned is 2^24 + 1, that is 16777217.
        return ++idCounter;
    }

    public static interface MessageListener{
        void onMessage(Message msg);
    }

    /**
     * Handler that holds its listener weakly, so a pending message does not keep the listener alive.
     */
    public static class WeakHandler extends Handler {
        WeakReference<MessageListener> listenerRef;

        public WeakHandler(MessageListener l){
            listenerRef = new WeakReference<MessageListener>(l);
        }

        public WeakHandler(Looper looper, MessageListener l){
            super(looper);
            listenerRef = new WeakReference<MessageListener>(l);
        }

        /**
         * With no listener, listenerRef stays null and handleMessage ignores every message.
         */
        public  WeakHandler(){}

        @Override
        public void handleMessage(Message msg) {
            MessageListener l = listenerRef == null ? null : listenerRef.get();
            if(l != null)l.onMessage(msg);
        }
    }
}
