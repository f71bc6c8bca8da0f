/*
 * Rebuilds networking for a new host in one pass of onCreate, then closes without user input. The
 * host is set first, the cached OkHttp and Retrofit instances are released, and initOkHttp builds
 * new ones on the new host. Only then are the static listener and callback told. Both are static,
 * so they outlive this screen and stay set until replaced.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.R;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * Switches the server host: sets the host given in the "host" extra, rebuilds the HTTP clients
 * on it, tells the listener or callback set by AppDelegate.switchNet, and closes.
 */
public class NetWorkSwitchActivity extends Activity {
    public static INetWorkChangeListener listener;
    public static INetWorkChangeCallback netWorkChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_switch_basic);
        String host = getIntent().getStringExtra("host");
        ((TextView) findViewById(R.id.common_basic_switch_host)).setText(getString(R.string.common_basic_switching_host, host));
        AppDelegate.setHost(host);
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttp(getApplication());
        // Either may be null; each is told on its own, the listener first.
        if (listener != null) {
            listener.sucess();
        }
        if (netWorkChangeCallback != null) {
            netWorkChangeCallback.onChanged(host);
        }
        finish();
    }
}
