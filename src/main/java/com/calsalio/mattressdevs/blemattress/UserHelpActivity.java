/*
 * Opens a help page in a WebView, taking the URL from the intent extra that start() puts.
 * initParams sets the title and WebView settings, loads the page and installs clients that keep
 * navigation inside the view.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.calsalio.mattressdevs.R;

public class UserHelpActivity extends BaseActivity {

    private WebView              webView;
    private String               url = "";

    /**
     * Static launcher used by the real-time screen's overlay click.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UserHelpActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_help_layout;
    }

    @Override
    protected void attachWidget() {
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initParams() {
        url = getIntent().getStringExtra("url");
        mCustomTitle.setTilte("使用帮助");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.colorImmersive));

        // Compatibility mode lets HTTPS pages load some HTTP content on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is enabled only when the app is built debuggable.
            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Scripts from file URLs get no access to other files or origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("onJsAlert", "onJsAlertonJsAlertonJsAlert");
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }
}
