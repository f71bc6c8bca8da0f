/*
 * Configures an X5 WebView for H5 pages, binds the native and event-tracking bridges, loads URLs
 * and reacts to how loads end. Callers build it, call setupWebView once and then loadUrl. With the
 * three-argument constructor, setH5NativeBridge must come before setupWebView, because that is
 * where the bridge is bound. The two client objects share state with the manager: a load error
 * clears loadSucceeded and offers to retry lastUrl. The chrome client calls onWebViewShow the
 * first time a page reaches full progress without an error. Certain pay-related URLs are sent out
 * to other apps instead of being loaded.
 */
package com.calsalio.h5.sdk.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5WebManager {
    private final String logTag=H5SdkManager.logPrefix+H5WebManager.class.getSimpleName();

    private WebView webView;

    private H5NativeBridge h5NativeBridge;

    private IH5BridgeInterface bridgeInterface;

    private WebSettings webSettings;

    private Activity activity;

    /**
     * Armed by setupWebView and cleared after the first error-free full load, so onWebViewShow
     * fires at most once per setupWebView call.
     */
    private boolean pendingShowOnLoad=false;

    /**
     * Cleared by onReceivedError and reset by a retry. While it is false, reaching 100% progress
     * does not count as the page being shown.
     */
    private boolean loadSucceeded=true;

    private CommonDialog errorDialog;

    /**
     * The last URL passed to loadUrl, which the error dialog's retry button reloads.
     */
    private String lastUrl;

    public H5WebManager(Activity activity, WebView webView, H5NativeBridge h5NativeBridge, IH5BridgeInterface ih5BridgeInterface){
        if(webView==null){
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView=webView;
        if(h5NativeBridge==null){
            throw new IllegalArgumentException("h5NativeBridge instance is null...");
        }
        this.h5NativeBridge=h5NativeBridge;
        if(ih5BridgeInterface==null){
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.bridgeInterface=ih5BridgeInterface;
        this.activity=activity;
        loadSucceeded=true;
    }

    // The native bridge is supplied later through setH5NativeBridge.
    public H5WebManager(Activity activity, WebView webView, IH5BridgeInterface ih5BridgeInterface){
        if(webView==null){
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView=webView;
        if(ih5BridgeInterface==null){
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.bridgeInterface=ih5BridgeInterface;
        this.activity=activity;
        loadSucceeded=true;
    }

    /**
     * Must be called before setupWebView when the bridge was not given to the constructor, since
     * setupWebView binds whatever bridge is set at that moment.
     */
    public void setH5NativeBridge(H5NativeBridge h5NativeBridge) {
        this.h5NativeBridge = h5NativeBridge;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {

        webSettings = webView.getSettings();
        // Pages receive this fixed desktop user-agent string instead of the WebView default.
        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:54.0) Gecko/20100101 Firefox/54.0";

        webSettings.setUserAgentString(userAgent);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setSavePassword(false);
        //绑定事件交互桥
        webView.addJavascriptInterface(h5NativeBridge,"bindJavaScript");
        //绑定事件统计桥
        EventTrackBridge trackBridge = new EventTrackBridge();
        webView.addJavascriptInterface(trackBridge,"hetEventTrack");

        // Unbinds these names in case the WebView itself registered objects under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as selection or link menus, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        configureCache(webSettings);
        // Armed last, so the first load to reach 100% after setup can trigger onWebViewShow.
        pendingShowOnLoad=true;
    }

    public void setUrlLoadListener(UrlLoadListener listener){
        this.urlLoadListener=listener;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW and then finishes this activity, which
     * closes the H5 page.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * When caching is disabled in H5SdkConfig, the WebView's default cache, storage and
     * file-access settings are left as they are.
     */
    private void configureCache(WebSettings ws) {
        if (H5SdkConfig.getInstance().isCacheEnabled()) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            ws.setDomStorageEnabled(true);
            ws.setDatabaseEnabled(true);
            ws.setAppCachePath(com.calsalio.h5.sdk.utils.H5FileUtil.getAppCachePath(activity));
            ws.setAppCacheEnabled(true);
            ws.setAllowFileAccess(true);
        }
    }

    /**
     * Null or empty URLs throw. A valid URL is remembered in lastUrl before loading, so a failed
     * load can be retried.
     */
    public synchronized void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("path is null");
        }
        if (webView != null) {
            Logc.info(logTag,"webview load url="+url);
            lastUrl=url;
            webView.loadUrl(url);
        }
    }

    /**
     * Retry clears the failed state and reloads lastUrl, and back finishes the activity. Touching
     * outside does not dismiss the dialog, so the user must pick one of the two buttons.
     */
    private void showLoadFailedDialog(){
        errorDialog=new CommonDialog(activity);
        String inforMessage = activity.getString(R.string.common_h5_loading_url_failed_message);
        errorDialog.setTitleText(inforMessage);
        errorDialog.setConfirmText(activity.getString(R.string.common_h5_loading_url_failed_btn_again));
        errorDialog.setMessageText("");
        errorDialog.setCancelText(activity.getString(R.string.common_h5_loading_url_failed_btn_back));
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setDialogCallback(new DialogCallbacks.DialogClickListener() {
            @Override
            public void onCancelClick() {
                if (errorDialog!=null) {
                    errorDialog.dismiss();
                    errorDialog=null;
                }
                if (activity!=null) {
                    activity.finish();
                }
            }

            @Override
            public void onConfirmClick(String... strings) {
                if (errorDialog!=null) {
                    errorDialog.dismiss();
                    errorDialog=null;
                }
                if (!TextUtils.isEmpty(lastUrl)) {
                    // Reset before reloading so the retried load can still trigger onWebViewShow;
                    // pendingShowOnLoad stays armed through a failure.
                    loadSucceeded=true;
                    loadUrl(lastUrl);
                }
            }
        });
        errorDialog.show();
    }

    public UrlLoadListener urlLoadListener;
    public interface UrlLoadListener{
        void onUrlLoading(String url);
    }

    WebViewClient  webViewClient=new WebViewClient(){
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logc.e(logTag,errorCode+failingUrl);
            loadSucceeded=false;
            showLoadFailedDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null URL returns false. The two pay cases, or any exception while launching them,
            // return true, so the WebView does not load the URL. Every other URL is reported to
            // urlLoadListener and then gets the default result. For example, a URL containing
            // hetpayfail opens in an external app and this activity finishes, while an ordinary
            // page URL reaches the listener and then super.
            boolean override=true;
            if (url == null) {
                override= false;
            } else {
                Logc.debug("shouldOverrideUrlLoading " + url);
                try {
                    if(url.startsWith("weixin://wap/pay?"))
                    {
                        Logc.debug( "跳转微信支付 "+url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // If no app handles the scheme, startActivity throws. The catch below then
                        // returns true, so the page stays where it is and the URL goes nowhere.
                        activity.startActivity(intent);
                        return override;
                    }
                    else if(url != null && (url.contains("hetpaysuccess") || url.contains("hetpayfail")))
                    {
                        openInBrowser(url);
                        return override;
                    }
                } catch (Exception e) {
                    return override;
                }

                if(urlLoadListener!=null){
                    urlLoadListener.onUrlLoading(url);
                }
                override= super.shouldOverrideUrlLoading(webView, url);


            }
            return override;
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Every SSL error cancels the request, so a page with a certificate problem is never
            // shown.
            handler.cancel();
        }
    };

    WebChromeClient chromeClient=new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView webView) {
            Logc.info(logTag, "webview is close");
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // For example, after setupWebView and loadUrl, a page reaching 100 with no error calls
            // onWebViewShow once and disarms the flag. If an error came first, 100 is ignored
            // until a retry sets loadSucceeded again.
            if (progress==100 && pendingShowOnLoad && loadSucceeded) {
                Logc.info(logTag,"webview loading progess="+progress);
                if (bridgeInterface!=null) {
                    bridgeInterface.onWebViewShow();
                }
                pendingShowOnLoad=false;
            }
        }

    };
}
