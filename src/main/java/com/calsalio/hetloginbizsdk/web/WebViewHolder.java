/*
 * Builds and keeps one WebView per holder for showing the app's web pages, with a progress bar and
 * an optional title callback. getWebView must run first: it creates and configures the view and
 * stores the progress bar, which loadUrl, handleBack and the chrome client then use.
 * HetWebViewClient keeps navigation on the app's host, and ProgressWebChromeClient drives the
 * progress bar and forwards page titles to the listener.
 */
package com.calsalio.hetloginbizsdk.web;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class WebViewHolder {

    private WebView webView;

    private TitleListener titleListener;

    private ProgressBar progressBar;

    public interface TitleListener {
        void onTitleReceived(WebView webView, String title);
    }

    /**
     * Creates the WebView on first call and returns the same instance afterwards.
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {
        // Later calls return the existing view and ignore their context and progressBar arguments,
        // so the bar stays the one passed on creation.
        if (webView == null) {
            synchronized (WebViewHolder.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new ProgressWebChromeClient());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                    WebSettings webSetting = webView.getSettings();
                    webSetting.setJavaScriptEnabled(true);
                    // LOAD_CACHE_ELSE_NETWORK serves cached pages when present, even if expired,
                    // and goes to the network only on a cache miss.
                    webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSetting.setDomStorageEnabled(true);
                    webSetting.setDatabaseEnabled(true);
                    // The app cache lives in the app's private files directory.
                    String appCachePath = context.getFilesDir().getAbsolutePath();
                    webSetting.setAppCachePath(appCachePath);
                    webSetting.setAppCacheEnabled(true);
                    this.progressBar = progressBar;
                }
            }
        }
        return webView;
    }


    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void handleBack(Activity context, int enterAnim, int exitAnim) {
        // Back steps through the WebView history first; only when no history is left is the
        // activity finished, using the given transition animations.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            context.finish();
            context.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public static class HetWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs on the app's own host are loaded; any other URL is ignored.
            if (AppGlobalHost.getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            }
            // Returning true for every URL stops the WebView from navigating on its own, so a
            // matching URL loads only through the explicit loadUrl call; a URL without a host
            // parses to null, which never equals the app host.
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

    /**
     * Declared as an inner class so it can read the holder's progressBar and titleListener.
     */
    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value, such as 40, shows the bar again if it was
            // hidden and sets it to 40.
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
            // The listener may be set at any time or never; titles that arrive while it is null
            // are dropped.
            if (titleListener != null) {
                titleListener.onTitleReceived(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }
}
