/*
 * Shows a web page in a WebView built by WebPresenter, with a title-bar share button and back
 * handling. start and startWithShare pass the title, url and optional "isshare" extras. initParams
 * reads those extras, hides the share icon when sharing is off, and loads the url through the
 * presenter. Tapping the share icon shares shareTitle and pageUrl. The back arrow and back key
 * step back through the web history, except when the first url is ApiPaths.SLEEP_PAGE_URL; then
 * they leave the screen.
 */
package com.calsalio.rainbow.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.api.ZalriViaModel;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.component.sharing.WebPresenter;
import com.calsalio.rainbow.config.ApiPaths;

public class WebViewActivity extends ZalriViaBaseActivity<WebPresenter, ZalriViaModel> implements WebPresenter.WebPageView {

    @BindView(id = R.id.webview)
    private FrameLayout webViewContainer;
    private WebView webView;
    @BindView(id = R.id.activity_webview_progress)
    private ProgressBar progressBar;

    private String shareTitle;
    /**
     * Set from the intent, then replaced by what mPresenter.loadUrl returns; this replaced value
     * is what gets shared.
     */
    private String pageUrl;
    /**
     * Keeps the url exactly as the intent passed it; the back checks compare this value, never
     * pageUrl.
     */
    private String initialUrl;
    /**
     * Defaults to true, so callers using start, which adds no "isshare" extra, keep the share
     * icon.
     */
    private boolean shareEnabled = true;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void startWithShare(Activity activity, String title, String url, boolean isshare) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isshare", isshare);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_webview_activity;
    }

    @Override
    protected void attachWidget() {

        // Tapping the share icon calls hideProgress, which passes the current title and page url
        // to shareManager.
        mCustomTitle.setRightImage(R.mipmap.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgress();
            }
        });

        mCustomTitle.setBackAndText("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in the WebView only when it has history and the first url is not
                // SLEEP_PAGE_URL; otherwise it leaves the activity.
                if (webView.canGoBack()) {
                    if (ApiPaths.SLEEP_PAGE_URL.equals(initialUrl)) {
                        onBackPressed();
                    } else {
                        webView.goBack();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        mPresenter.initLoaders();
        // The progress bar is handed to the presenter when the WebView is created; the view is
        // then added to the container from the layout.
        webView = mPresenter.createWebView(progressBar);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (webView != null) {
            webViewContainer.addView(webView);
        }

    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            shareTitle = intent.getStringExtra("title");
            pageUrl = intent.getStringExtra("url");
            initialUrl = intent.getStringExtra("url");
            shareEnabled = intent.getBooleanExtra("isshare", shareEnabled);
        }

        if (!shareEnabled) {
            mCustomTitle.getRightIv().setVisibility(View.GONE);
        }

        mCustomTitle.setTitle(shareTitle);

        // The presenter's return value replaces pageUrl, so later shares use the loaded url rather
        // than the raw extra.
        pageUrl = mPresenter.loadUrl(pageUrl);
    }


    /**
     * This returns true, as do the QQ, WeChat Moments, Weibo and QQ Zone checks below, so the base
     * class gets true for each share option it asks about.
     */
    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    public void hideProgress() {
        shareManager.shareWebPager(shareTitle, pageUrl);
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    protected boolean isNeedWechatMomentsShare() {
        return true;
    }

    @Override
    protected boolean isNeedWeiboShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means the key was handled. That is the case whenever the WebView has history;
        // otherwise the result of the superclass handler is returned.
        boolean isZend = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            isZend = true;
            if (ApiPaths.SLEEP_PAGE_URL.equals(initialUrl)) {
                onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            isZend = super.onKeyDown(keyCode, event);
        }
        return isZend;
    }

}
