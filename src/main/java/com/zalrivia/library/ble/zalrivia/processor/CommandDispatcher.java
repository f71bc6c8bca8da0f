/*
 * Runs posted jobs one after another on a single background thread, which post starts on its first
 * call. post and the worker share one blocking queue. stop clears the queue, sets the flag,
 * interrupts the worker and waits for it to end.
 */
package com.zalrivia.library.ble.zalrivia.processor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class CommandDispatcher implements Runnable {

    private static final String THREAD_NAME = "CmdsDispatch";

    Thread thread;
    boolean stopped = false;
    BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>();

    public void post(Runnable job) {
        // thread is never reset, so a job posted after stop is queued but never taken.
        if (thread == null) {
            thread = new Thread(this, THREAD_NAME);
            thread.start();
        }
        try {
            queue.put(job);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                queue.take().run();
            } catch (InterruptedException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        this.queue.clear();
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
