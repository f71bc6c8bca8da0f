/*
 * Creates one WebView per provider, configures it and routes its events. getWebView builds the
 * view on its first call with JavaScript, DOM and database storage and a cache-first mode, and
 * attaches a host-filtering UrlWebViewClient and a ProgressChromeClient. The progress bar passed
 * on that first call shows load progress, and a listener set through setTitleListener receives
 * page titles. loadUrl and goBackOrFinish use the view, so getWebView must have run first.
 */
package com.calsalio.hetsettingsdk.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * Webview的创建与管理
 */
public class WebViewProvider {
    /**
     * Created once in getWebView and returned by every later call on this provider.
     */
    private WebView webView;
    /**
     * Taken only on the first getWebView call; ProgressChromeClient shows, updates and hides it.
     */
    private ProgressBar progressBar;
    /**
     * Optional; page titles are dropped while it is unset.
     */
    private TitleListener titleListener;

    /**
     * 获取实例
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {
        // Later calls return the existing view and ignore the new context and progress bar.
        if (webView == null) {
            synchronized (WebViewProvider.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new UrlWebViewClient());
                    webView.setWebChromeClient(new ProgressChromeClient());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // Cached content is used whenever present, even if expired, and the network
                    // only when nothing is cached.
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "acme_webview_cache");
                    webSettings.setAppCacheEnabled(true);


                    this.progressBar = progressBar;
                }
            }
        }
        return webView;
    }

    /**
     * 加载url
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


    /**
     * webview返回化作
     */
    public void goBackOrFinish(Activity activity, int closeEnter, int closeExit) {
        // On the first page this finishes the activity and applies the given closing animations,
        // which overridePendingTransition applies only when called right after finish().
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(closeEnter, closeExit);
        }
    }


    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }


    /**
     * 在网页标题加载的时候，通过Activity的命令实现titlebar的文字变化
     */
    public interface TitleListener {
        void onTitleReceived(WebView view, String title);
    }


    /**
     * 用来显示网页加载的进度条
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 hides the bar; any other value, such as 40, shows the bar if it is hidden and
            // sets it to 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles are forwarded only while a listener is set; HetSettingBaseWebViewActivity
            // updates its top bar this way.
            if (titleListener != null) {
                titleListener.onTitleReceived(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 统一管理webview加载的链接
     */
    public static class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //仅加载应用域名下的链接
            if (AppGlobalHost.getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            }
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

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
