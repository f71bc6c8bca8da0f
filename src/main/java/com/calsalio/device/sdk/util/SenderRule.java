/*
 * Throttles sends through an ISendRule. A call that comes more than INTERVAL ms after the previous
 * call is sent at once. A closer call is deferred on the main thread instead, replacing any
 * pending deferred one.
 */
package com.calsalio.device.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnSendListener;

public class SenderRule {
    private final int INTERVAL = 1000;//时间间隔
    private long mFirstTime = 0;
    private ISendRule sendRule;
    private Handler mHander = new Handler(Looper.getMainLooper());
    private DelayedNotifier delayRunable = new DelayedNotifier();

    /**
     * There is one shared instance, so a burst of calls keeps only its newest data.
     */
    class DelayedNotifier<T> implements Runnable {
        private T data;
        private OnSendListener listener;

        public void set(T data, OnSendListener listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Null data is never sent.
            if (data == null) return;
            notifyData(data, listener);
        }
    }


    public SenderRule() {

    }


    public SenderRule(ISendRule sendRule) {
        this();
        this.sendRule = sendRule;
    }

    public <T> void notifyData(T data, OnSendListener listener) {
        long curTime = System.currentTimeMillis();
        // Example: calls at 0, 500 and 800 ms. The first call sends. The later two defer, and the
        // 800 ms call's data replaces the 500 ms payload.
        if (curTime - mFirstTime <= INTERVAL) {// 连续点击判断
            mFirstTime = curTime;

            delayRunable.set(data, listener);//删除当前之前运行的runable
            // Removing the pending post restarts the 1000 ms wait from this call. It then
            // re-enters notifyData.
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);//延时重新发送数据
        } else {
            mFirstTime = curTime;
            // With the no-argument constructor, sendRule stays null and immediate sends do
            // nothing.
            if (sendRule != null)//发送数据操作
                sendRule.onSendData(data, listener);
        }

    }
}
