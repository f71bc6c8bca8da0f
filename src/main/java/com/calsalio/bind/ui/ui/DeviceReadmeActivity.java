/*
 * Shows the bind help page in a zoomable WebView. If ApiConstants.sharedValue holds a URL, that
 * URL is loaded directly. Otherwise the help host is fetched from BindApiManager, a fixed help
 * path is appended, and resolveReadmeUrl adds a scheme when needed. A failed request, a non-zero
 * result code or an empty host loads the bundled asset page instead.
 */
package com.calsalio.bind.ui.ui;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.api.ApiConstants;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.language.LanguageManager;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class DeviceReadmeActivity extends BaseBindActivity {
    private WebView webView;
    private WebSettings webSettings;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_readme;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_readme));
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_readme);
        webSettings = webView.getSettings();
        //设置客户端解码格式
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //解决 有的网页不适配屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 AppCache 功能
        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // An empty or null sharedValue triggers the remote lookup; any other value is loaded
        // as-is, without scheme handling.
        if (TextUtils.isEmpty(ApiConstants.sharedValue)) {
            BindApiManager.getInstance().getHelpHost().subscribe(new Action1<ApiResult<ParamValueBean>>() {
                @Override
                public void call(ApiResult<ParamValueBean> result) {
                    // Success needs a non-null result with code 0 and a non-empty host value; any
                    // other outcome falls through to the asset page.
                    if (result != null && result.getCode() == 0) {
                        ParamValueBean paramValueBean = result.getData();
                        if (paramValueBean != null && !TextUtils.isEmpty(paramValueBean.getValue())) {
                            // The fixed help path is appended directly to the host value before
                            // the scheme is checked.
                            String readme = resolveReadmeUrl(paramValueBean.getValue() + "/manages/mobile/bindDevice/bindHelp.html");
                            webView.loadUrl(readme);
                            return;
                        }
                    }

                    if (webView != null) {
                        // Fallback for a failed or empty host: the bundled asset page is loaded.
                        String lang = LanguageManager.getInstance().getLocaleName();
                        lang = "file:///android_asset/bindHelp.html";
                        webView.loadUrl(lang);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The error path matches the fallback above and shows the bundled asset page
                    // after a null check on the view.
                    if (webView != null) {
                        String lang = LanguageManager.getInstance().getLocaleName();
                        lang = "file:///android_asset/bindHelp.html";
                        webView.loadUrl(lang);
                    }
                }
            });
        } else {
            webView.loadUrl(ApiConstants.sharedValue);
        }
    }

    /**
     * readme 没有协议时补上 http，已有协议时保持不变
     *
     * @param readme
     * @return
     */
    private String resolveReadmeUrl(String readme) {
        if (!readme.startsWith("http")) {
            readme = "http://" + readme;
        }
        Logc.debug("## readme=" + readme);
        return readme;
    }
}
