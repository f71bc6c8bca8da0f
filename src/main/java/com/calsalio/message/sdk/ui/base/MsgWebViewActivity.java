/*
 * Shows a web page inside the message screens. start() passes a title and URL as extras, and
 * initView builds a WebView through MessageWebView, then loads the URL after tagging it with
 * isapp=true. Titles reported by the page replace the top-bar title. Back presses walk the web
 * history before leaving, and the web view is destroyed together with the activity.
 */
package com.calsalio.message.sdk.ui.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.helper.MessageWebView;

public class MsgWebViewActivity extends BaseHetMessageActivity {

    private FrameLayout   webContainer;
    private WebView       webView;
    private ProgressBar   progressBar;
    private String        title;
    private String        url;

    /**
     * The extra keys "title" and "url" must match the ones read back in setupWebView.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, MsgWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_webview;
    }

    @Override
    public void initView() {
        super.initView();
        webContainer = (FrameLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        showBackButton();
        setupWebView();
    }

    public void setupWebView() {
        Intent intent = getIntent();
        MessageWebView messageWebView = new MessageWebView();
        webView = messageWebView.getWebView(mContext, progressBar);
        if (null != webView) {
            webContainer.addView(webView);
        }
        AppWebViewClient appWebViewClient = new AppWebViewClient(this);
        webView.requestFocus();
        webView.setWebViewClient(appWebViewClient);
        // Blank titles and "about:blank" are ignored, so the title taken from the intent stays on
        // the bar until the page reports a real one.
        messageWebView.setTitleListener(new MessageWebView.TitleListener() {
            @Override
            public void onTitleReceived(WebView view, String title) {
                if (TextUtils.isEmpty(title) || "about:blank".equals(title)) {
                    return;
                }
                MsgWebViewActivity.this.title = title;
                setTopBarTitle(title);
            }
        });
        // The intent title is set after the listener is attached, so a page title that arrives
        // later overrides it.
        if (null != intent) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(title)) {
                setTopBarTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                // Content is loaded only for a non-empty URL; an empty or missing one leaves the
                // web view blank.
                messageWebView.loadContent(appWebViewClient.appendIsAppParam(url));
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and the activity closes only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every way of closing reports RESULT_OK to a caller that started this screen for a
        // result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed after super.onDestroy and then set to null, so it cannot be
        // reused.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
    }

    public class AppWebViewClient extends MessageWebView.MessageWebViewClient {
        private Context context;

        public AppWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page opens is reloaded here with the isapp flag and stays in this web
            // view; returning true stops the default handling.
            view.loadUrl(appendIsAppParam(url));
            return true;
        }

        //已带参数的链接追加 isapp=true，null 时返回空串
        public String appendIsAppParam(String url) {
            if (url == null) {
                url = "";
            } else {
                // Example: "a?b=1" becomes "a?b=1&isapp=true". "a" with no query string stays "a".
                // A URL that already has ?isapp=true or &isapp=true comes back unchanged.
                if (!url.contains("&isapp=true") && !url.contains("?isapp=true")) {
                    if (url.contains("?")) {
                        url = url + "&isapp=true";
                    }
                }
            }
            return url;
        }
    }
}
