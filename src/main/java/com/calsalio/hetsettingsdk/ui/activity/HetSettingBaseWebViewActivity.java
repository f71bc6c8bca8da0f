/*
 * In-app browser for the settings pages. start() puts a title string, resolved from a resource id,
 * and a URL into the intent. initWebView gets a configured WebView from WebViewProvider, swaps in
 * AppUrlWebViewClient, shows the intent title and loads the URL with an isapp marker added. Titles
 * the page reports later replace the intent title, back walks the web history before finishing,
 * and every finish reports RESULT_OK.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.web.WebViewProvider;

/**
 * webView
 */
public class HetSettingBaseWebViewActivity extends HetSettingBaseActivity {
    /**
     * Opened by the settings screen's common-problem row.
     */
    public static final String faqUrl = "http://cms.acme.example/mobile/acme/faq/questions.html";
    public static final String aboutUrl = "http://cms.acme.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";
    private FrameLayout webContainer;
    private ProgressBar progressBar;
    private WebView webView;
    private String pageTitle;
    private String pageUrl;

    /**
     * 跳转webview
     */
    public static void start(Context context, int titleResId, String url) {
        Intent intent = new Intent(context, HetSettingBaseWebViewActivity.class);
        // The title is resolved here, so the receiving screen gets plain text.
        intent.putExtra("title", context.getResources().getString(titleResId));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_webview;
    }

    @Override
    public void initView() {
        super.initView();
        resetTopBar();
        // The WebView is created in code and added to this container instead of being inflated
        // from the layout.
        webContainer = (FrameLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        initWebView();
    }


    public void initWebView() {

        Intent intent = getIntent();
        // A new provider per screen, so each screen gets its own WebView.
        final WebViewProvider webViewProvider = new WebViewProvider();
        webView = webViewProvider.getWebView(context, progressBar);
        if (webView != null) {
            webContainer.addView(webView);
        }

        AppUrlWebViewClient appUrlWebViewClient = new AppUrlWebViewClient(this);

        webView.requestFocus();
        // Replaces the UrlWebViewClient that getWebView attached, so the current page's host is
        // also allowed.
        webView.setWebViewClient(appUrlWebViewClient);
        webViewProvider.setTitleListener(new WebViewProvider.TitleListener() {
            @Override
            public void onTitleReceived(WebView view, String title) {
                // A null or empty page title falls back to a fixed name instead of blanking the
                // bar.
                if (TextUtils.isEmpty(title)) {
                    pageTitle = "Acme";
                } else {
                    pageTitle = title;
                }

                setTitleText(pageTitle);
            }
        });
        if (intent != null) {
            // The intent title shows until the page reports its own title through the listener.
            pageTitle = intent.getStringExtra("title");
            pageUrl = intent.getStringExtra("url");
            setTitleText(pageTitle);
            // appendAppParam also supplies a default page when the url extra is missing.
            webViewProvider.loadUrl(appUrlWebViewClient.appendAppParam(pageUrl));
        }

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history; only on its first page does it close the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void finish() {
        // Every exit, whether by back or otherwise, returns RESULT_OK to a caller that started
        // this screen for a result.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * 访问时增加参数用作区分
     */
    public class AppUrlWebViewClient extends WebViewProvider.UrlWebViewClient {

        private Context context;

        public AppUrlWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //仅加载应用域名或当前页面域名下的链接
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null && (host.equals(AppGlobalHost.getHost())
                    || host.equals(Uri.parse(appendAppParam(pageUrl)).getHost()))) {
                view.loadUrl(appendAppParam(url));
            }
            // Always true, so the WebView never loads a link by itself: allowed links are reloaded
            // explicitly and all others are dropped.
            return true;
        }

        /**
         * 添加参数
         *
         * @param url
         * @return
         */
        public String appendAppParam(String url) {
            // A null url becomes a fixed default page. Otherwise the marker is added once:
            // faq.html becomes faq.html?isapp=true, faq.html?a=1 becomes faq.html?a=1&isapp=true,
            // and a url already holding ?isapp=true or &isapp=true comes back unchanged.
            if (url == null) {
                url = "http://www.acme.example/";
            } else if (!url.contains("&isapp=true") && !url.contains("?isapp=true")) {
                if (url.contains("?")) {
                    url = url + "&isapp=true";
                } else {
                    url = url + "?isapp=true";
                }
            }
            return url;
        }
    }

}
