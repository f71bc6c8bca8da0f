/*
 * Builds and drives one WebView per MessageWebView object, showing either a remote page or an
 * inline HTML string. getWebView must run first, because it creates the view, sets its clients and
 * cache settings, and stores the ProgressBar that ProgressChromeClient updates; loadContent and
 * goBackOrFinish use that view directly. The loadingHtml flag set by loadContent decides whether
 * page titles reach the TitleListener. Link clicks stay inside the view only when their host
 * matches the app's global host.
 */
package com.calsalio.message.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.message.sdk.constants.MessageConstants;

public class MessageWebView {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * True while the last content loaded was inline HTML; ProgressChromeClient reads it to hold
     * back titles.
     */
    private boolean loadingHtml = false;
    private TitleListener titleListener;

    /**
     * The first call fixes the view and the progress bar; later calls return the same view and
     * ignore the context and progressBar they pass.
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {
        if (webView == null) {
            synchronized (MessageWebView.class) {
                if (webView == null) {

                    webView = new WebView(context);
                    webView.setWebViewClient(new MessageWebViewClient());
                    webView.setWebChromeClient(new ProgressChromeClient());

                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);//设置滚动条。
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    //设置 缓存模式
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    // 开启 DOM storage API 功能
                    settings.setDomStorageEnabled(true);
                    // 开启 database storage API 功能
                    settings.setDatabaseEnabled(true);
                    // 开启 Application Caches 功能
                    String cacheDirPath = context.getFilesDir().getAbsolutePath() + MessageConstants.WEBVIEW_CACHE_DIR;
                    settings.setAppCachePath(cacheDirPath);
                    settings.setAppCacheEnabled(true);

                    this.progressBar = progressBar;
                }
            }
        }
        return webView;
    }

    public void loadContent(String urlOrHtml) {
        // Empty or null input is ignored, and the view keeps what it already showed.
        if (!TextUtils.isEmpty(urlOrHtml)) {
            //http 开头的都当网页去显示
            if (urlOrHtml.startsWith("http://") || urlOrHtml.startsWith("https://")) {
                loadingHtml = false;
                webView.loadUrl(urlOrHtml);
            } else {
                loadingHtml = true;
                webView.loadDataWithBaseURL(null, urlOrHtml, "text/html; charset=utf-8", "UTF-8", null);
            }
        }
    }

    public void goBackOrFinish(Activity activity, int pendingStartAnim, int pendingFinishAnim) {
        // Back first walks the WebView history; only when no history is left is the activity
        // finished and the given transition animations applied.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(pendingStartAnim, pendingFinishAnim);
        }
    }

    public static class MessageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = AppGlobalHost.getHost();
            String currentHost = Uri.parse(url).getHost();
            // Only links whose host equals AppGlobalHost.getHost() are loaded; because true is
            // returned in every case, a link to any other host is dropped and nothing opens.
            if (host.equals(currentHost)) {
                view.loadUrl(url);
            }
            // 如果不需要其他对点击链接事件的处理返回true,否则返回false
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

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is shown again only if it was GONE, and then
            // set to the new value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if ((progressBar.getVisibility()) == View.GONE) {//如果没有显示loading，就显示
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles are forwarded only for URL loads, not inline HTML, and only when a listener
            // is set.
            if (titleListener != null && !loadingHtml) {
                titleListener.onTitleReceived(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public interface TitleListener {
        void onTitleReceived(WebView view, String title);
    }

}
