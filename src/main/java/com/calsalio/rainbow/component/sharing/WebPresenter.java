/*
 * Builds a WebView whose navigation is routed through JsBridgeClient, and loads pages by resolved
 * URL. initLoaders must run before createWebView or loadUrl, because both use the provider and
 * bridge client it creates; onCreate does no setup.
 */
package com.calsalio.rainbow.component.sharing;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.hetsettingsdk.web.WebViewProvider;
import com.calsalio.rainbow.api.ZalriViaModel;
import com.calsalio.rainbow.component.jsbridge.JsBridgeClient;

public class WebPresenter extends BasePresenter<ZalriViaModel, WebPresenter.WebPageView> {

    private WebViewProvider webViewProvider;
    private JsBridgeClient jsBridgeClient;

    @Override
    public void onCreate() {
    }

    public void initLoaders() {
        this.webViewProvider = new WebViewProvider();

        jsBridgeClient = new JsBridgeClient(activity);
    }

    public WebView createWebView(ProgressBar progressBar) {
        WebView webView = webViewProvider.getWebView(activity, progressBar);
        // A null view from the provider is returned unchanged, with no client or settings applied.
        if (webView != null) {
            webView.requestFocus();
            webView.setWebViewClient(jsBridgeClient);

            WebSettings settings = webView.getSettings();
            // No cache is used, so each load goes to the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        return webView;
    }


    public String loadUrl(String url) {
        // Relative paths get the same host prefix the bridge client uses for in-page navigation,
        // and the caller gets back the address actually loaded.
        String realUrl = jsBridgeClient.resolveUrl(url);
        webViewProvider.loadUrl(realUrl);
        return realUrl;
    }


    public interface WebPageView extends BaseView {
        void hideProgress();
    }
}
