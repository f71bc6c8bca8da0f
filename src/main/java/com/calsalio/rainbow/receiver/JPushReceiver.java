/*
 * Receives push-service broadcasts, writes every extra to the debug log and dispatches on the
 * intent action. A new registration id is cached. An arriving notification posts a
 * NotificationArrivedEvent with isOnClick false on RxBus under the LOG_TAG tag. An opened
 * notification either opens the message screen and posts the event with isOnClick true, or opens
 * NewMainActivity when it carries no extra JSON. The other actions are only logged, and onReceive
 * catches any exception thrown while handling.
 */
package com.calsalio.rainbow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.calsalio.basic.base.RxBus;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.rainbow.rebase.activity.NewMainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the intents sent by the JPush Service: registration id, custom messages, received and
 * opened notifications, rich push callbacks and connection changes. The payload is read from the
 * intent's "extras" with keys from {@link JPushInterface}.
 */

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Also used as the RxBus tag for NotificationArrivedEvent, so subscribers must register with
     * this same string.
     */
    public static final String LOG_TAG = "JIGUANG-Example";

    @Override public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Log.d(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
                + buildExtrasLog(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(LOG_TAG, "[MyReceiver] 接收Registration Id : " + regId);
                // Stored under the key jpush_registration_id in the shared cache, so code that
                // reads the id must use the same key.
                ZalriViaCache.getIntance().setValue("jpush_registration_id", regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                // Stays empty when the notification has no extra JSON. optString also yields an
                // empty string when the JSON has no action key, so subscribers see "" in both
                // cases.
                String action = "";
                if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                     action =
                        new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).optString("action");
                }

                RxBus.getInstance().post(LOG_TAG, new NotificationArrivedEvent(false, action));

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");

                if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    String action =
                        new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).optString("action");
                    // An opened notification whose action is 1400 is dropped: no screen opens and
                    // no event is posted. Any other action, including an empty one, opens the
                    // message screen.
                    if(!"1400".equals(action)){
                        Intent i1 =new Intent(context, HetMsgMainActivity.class);
                        //打开自定义的Activity
                        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Started through the application context, which is not an Activity, so
                        // startActivity needs the NEW_TASK flag set above.
                        context.getApplicationContext().startActivity(i1);
                        RxBus.getInstance().post(LOG_TAG, new NotificationArrivedEvent(true, action));
                    }
                } else {
                    // Notifications without extra JSON forward the whole bundle to
                    // NewMainActivity. CLEAR_TOP finishes any activities above an existing
                    // instance in the task.
                    Intent i = new Intent(context, NewMainActivity.class);
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(LOG_TAG,
                    "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected =
                    intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(LOG_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "
                    + connected);
            } else {
                Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Event payload for a notification's arrival (isOnClick false) and tap (isOnClick true).
     * Because it is a non-static inner class, each instance holds a reference to the JPushReceiver
     * that created it.
     */
    public class NotificationArrivedEvent {
        public boolean isOnClick = false;//是通知到达还是点击了通知进入了app，默认到达
        public String action = "";
        public NotificationArrivedEvent(boolean isOnclik, String action) {
            this.isOnClick = isOnclik;
            this.action = action;
        }

        @Override public String toString() {
            return "NotificationArrivedEvent{" +
                "isOnclik=" + isOnClick +
                ", action='" + action + '\'' +
                '}';
        }
    }


    // 打印所有的 intent extra 数据
    private static String buildExtrasLog(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are stored as int and boolean, so they
            // are read with typed getters. Every other key falls through to getString at the end.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level key of the extra JSON becomes its own line, for example
                    // key:<EXTRA_EXTRA key>, value: [action - 5]. Malformed JSON only logs an
                    // error, and the loop goes on to the next bundle key.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:"
                            + key
                            + ", value: ["
                            + myKey
                            + " - "
                            + json.optString(myKey)
                            + "]");
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Get message extra JSON error!");
                }
            } else {
                // Bundle.getString returns null for values that are not strings, so such values
                // print as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
