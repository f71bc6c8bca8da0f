/*
 * Invisible helper activity that lets code without an Activity start another activity for a
 * result. start() keeps the listener in a static field and launches this activity in a new task,
 * with the target intent and request code as extras. onCreate forwards that intent.
 * onActivityResult hands the result to the listener once, clears it and finishes.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 这是一个隐藏的activity, 用于在onActivityResult里回调
 */
public class ShadowActivity extends Activity {
    private static final String EXTRA_INTENT = "ShadowActivity_Intent";
    private static final String EXTRA_REQUEST_CODE = "ShadowActivity_RequestCode";

    /**
     * 用于处理onActivityResult里的回调
     */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    public static void start(Context context, Intent intent, int requestCode, ResultListener listener) {
        Intent i = new Intent(context, ShadowActivity.class);
        i.putExtra(EXTRA_INTENT, intent);
        i.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // Needed because the context may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultListener = listener;
        context.startActivity(i);
    }

    /**
     * Static, so only one request can be pending; a second start() replaces the earlier listener.
     */
    static ResultListener resultListener;
    int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null != getIntent()) {
            Intent intent = getIntent().getExtras().getParcelable(EXTRA_INTENT);
            requestCode = getIntent().getExtras().getInt(EXTRA_REQUEST_CODE);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == this.requestCode && resultListener != null) {
            resultListener.onResult(resultCode, data);
            resultListener = null;
            finish();
        }
    }
}
