/*
 * Shows a sample JS bridge. When the page calls testJsInterface, it shows a toast and, on the UI
 * thread, makes the WebView call webInterface.setJsUi with '10' and '20'. The nested activity
 * shows how to attach such a bridge to a pack bean and open the Wi-Fi control page.
 */
package com.calsalio.h5.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;

public class TestJsBridge extends H5NativeBridge {

    @JavascriptInterface
    public void testJsInterface(String msg) {

        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        if (activity != null) {
            // JavascriptInterface methods run off the main thread, and WebView calls must run on
            // the UI thread, so the script load is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String json_str = null;
                    if (webView != null) {
                        // The URL is built as javascript:webInterface.setJsUi('10','20'), which
                        // makes the page run that function with both numbers as strings.
                        json_str = "javascript:" + "webInterface" + "." + "setJsUi" + "('" + 10 +
                                "','" + 20 + "')";
                        webView.loadUrl(json_str);
                    }
                }
            });
        }
    }

    // 示例代码
    public class TestActicity extends Activity {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
            H5PackParamBean h5PackParamBean = new H5PackParamBean();
            // The bridge instance goes into the pack bean, so the started control page hands it to
            // its WebView.
            h5PackParamBean.setJsBrdigeInterface(new TestJsBridge());
            H5ComWifiControlActivity.start(this, h5PackParamBean);
        }
    }
}
