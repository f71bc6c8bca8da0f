/*
 * Hosts a web page that drives sharing through a JavaScript bridge exposed as "clife". The page
 * calls share to open a ShareDialog. Picking a platform saves a snapshot of the WebView and shares
 * it as an image through ShareManager2. The result is sent back to the page as
 * window.shareStatus(1) on success or window.shareStatus(2) on failure, cancel or a plain dismiss.
 * After the first page finishes loading, the access token is passed once to window.setAccessToken,
 * and the page's complete flag decides whether back goes through history or closes the activity.
 */
package com.calsalio.rainbow.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.handler.ActivityResultHandler;
import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.manager.ActivityStatusCallback;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareImage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * Implements the share SDK response interface so that results arriving at this activity reach
 * ShareDialog.handleWeiboResponse.
 */
public class JsShareActivity1 extends Activity implements IWeiboHandler.Response {
    private WebView webView;
    private ProgressBar progressBar;
    private ShareManager2 shareManager;
    private ShareDialog shareDialog;
    private ActivityResultHandler resultHandler;
    /**
     * Set by the page through complete. While true, back always closes the activity instead of
     * going back in WebView history.
     */
    private boolean completed = false;


    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, JsShareActivity1.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come before setContentView; the platform rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.js_share_activity);
        bindViews();
        initData();
        setupWebView();
        // onActivityResult forwards every result to this handler, so results from share flows
        // reach it.
        resultHandler = new ActivityResultHandler(this);
    }

    protected void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);

        // A shared instance. It gets this activity's callback here and is released in onDestroy.
        shareManager = ShareManager2.getInstance();
        shareManager.setActivityCallback(new ActivityStatusCallback(this));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareManager.release();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    protected void initData() {

    }

    protected void setupWebView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Without a url there is nothing to load, so the activity is finished.
        if (url == null) {
            finish();
        }
        intent.getStringExtra("title");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.clife.
        webView.addJavascriptInterface(this, "clife");
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("debug", "onPageFinished:==================== " + url);
                // onPageFinished can fire for every load. The flag limits the token injection to
                // the first finished page, with the token placed inside a double-quoted script
                // string.
                if (needsAccessToken) {
                    TokenManager tokenManager = TokenManager.getInstance();
                    String jsCall = "javascript:window.setAccessToken(\"" + tokenManager.getAuthModel().getAccessToken() + "\")";
                    webView.loadUrl(jsCall);
                    needsAccessToken = false;
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        ShareDialog.handleWeiboResponse(baseResponse);
    }

    boolean needsAccessToken = true;
    /**
     * True from the moment a platform is picked until a success, failure or cancel callback
     * arrives. onResume reports success to the page while it is still set.
     */
    boolean isSharing = false;

    @JavascriptInterface
    public void share(String shareInfo) {
        // Bridge calls arrive on a WebView thread, so the dialog is built and shown on the UI
        // thread. Each call creates a new dialog, and the shareInfo argument is not read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog = new ShareDialog(JsShareActivity1.this, shareListener);
                shareDialog.setShareManager(shareManager);
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 2 is reported only for a dismissal the listener callbacks
                                // did not cause. They clear dialogShown right after calling
                                // dismiss, and this runnable runs after that.
                                if (dialogShown) {
                                    webView.loadUrl("javascript:window.shareStatus(2)");
                                }
                            }
                        });
                    }
                });
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                    dialogShown = true;
                }
            }
        });


    }


    /**
     * share listener
     */
    private ShareStateListener shareListener = new ShareStateListener() {
        @Override
        public void onStartShare(final CommonSharePlatform sharePlatform) {
            isSharing = true;
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
                dialogShown = false;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Saves a snapshot of the WebView, and the returned value becomes the image
                    // url. The title, description, app name and target url are fixed values rather
                    // than taken from the page.
                    String url = BitmapUtils.saveBitmap2(JsShareActivity1.this.webView);
                    CommonShareImage image = new CommonShareImage();
                    image.setUiListener(shareListener);
                    image.setTitle("Example App");
                    image.setDescription("Example App");
                    image.setAppName("Example App");
                    image.setTargetUrl("http://www.vendor.example/");
                    image.setImgUrl(url);
                    image.setBm(null);
                    image.setSharePlatform(sharePlatform);
                    shareManager.shareImage(image);
                }
            });


        }

        @Override
        public void onShareSuccess(CommonSharePlatform sharePlatform, String data) {
            ToastUtil.showShortToast(JsShareActivity1.this, "分享成功");
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
                dialogShown = false;
            }
            isSharing = false;
            // Success is reported immediately. isSharing is cleared just before, so onResume does
            // not report it again.
            webView.loadUrl("javascript:window.shareStatus(1)");
        }

        @Override
        public void onShareFialure(CommonSharePlatform sharePlatform, String data) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
                dialogShown = false;
            }
            isSharing = false;
            ToastUtil.showShortToast(JsShareActivity1.this, "分享失败");
            webView.loadUrl("javascript:window.shareStatus(2)");
        }

        @Override
        public void onShareCancel(CommonSharePlatform sharePlatform, String data) {
            // Unlike success and failure, cancel does its dialog and page work on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                        dialogShown = false;
                    }
                    Log.d("debug", "onShareCancel: ");
                    webView.loadUrl("javascript:window.shareStatus(2)");
                    isSharing = false;
                }
            });


        }
    };
    boolean dialogShown = false;

    @JavascriptInterface
    public void eventTypeAndContent(String eventtype, String content) {
        Log.d("debug", eventtype + "eventTypeAndContent: " + content);
    }

    @JavascriptInterface
    public void complete(boolean complete) {
        this.completed = complete;

    }

    @JavascriptInterface
    public void back() {
        Log.d("debug", "back: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack() && !completed) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns to this activity with a share still flagged, for example from
        // another app, the page is told the share succeeded.
        if (isSharing) {
            webView.loadUrl("javascript:window.shareStatus(1)");
        }
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack() && !completed) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Hides the bar at 100 percent. Any lower value shows it again, since a new load may start
     * after an earlier one finished.
     */
    private class ProgressChromeClient extends WebChromeClient {

        public ProgressChromeClient() {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                Log.d("debug", "newProgress:==================== ");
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
    }

    private class ShareInfo {
        String content;
        String imageUrl;
        String title;
        String url;
    }
}
