/*
 * Shows the user service agreement from a bundled HTML asset inside a WebView supplied by
 * WebViewHolder. The asset is chosen by device language, and the agreement title and company name
 * are read from SharePreferencesUtil, falling back to string resources, then appended as Base64
 * query parameters. The top-bar title follows the page title the holder reports. Back steps
 * through WebView history before closing, and finish sets result code -1.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.web.WebViewHolder;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

import java.util.Locale;

/**
 * @description 服务协议
 */
public class UserWebViewActivity extends GeneralBaseActivity{
    private String pageTitle ;
    private FrameLayout webContainer;
    private ProgressBar progressBar;
    private WebView webView;

    public static void start(Context context){
        Intent intent = new Intent(context,UserWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        resetTopBar();
        // Both views are found here and used later by loadAgreement: the container receives the
        // WebView and the progress bar is handed to the holder.
        webContainer = (FrameLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    @Override
    public void initData() {
        super.initData();
        loadAgreement();
    }

    /**
     * 加载内部协议
     */
    public void loadAgreement() {
        getIntent();
        WebViewHolder holder = new WebViewHolder();

        webView = holder.getWebView(context,progressBar);
        // Only a non-null WebView is added to the container.
        if (webView != null)
            webContainer.addView(webView);
        UrlOverrideClient client = new UrlOverrideClient(this);
        webView.requestFocus();
        webView.setWebViewClient(client);
        holder.setTitleListener(new WebViewHolder.TitleListener() {
            @Override
            public void onTitleReceived(WebView web, String title) {
                // An empty page title falls back to a fixed name.
                if (TextUtils.isEmpty(title)) {
                    pageTitle = "Acme Home";
                } else
                    pageTitle = title;
                setTopBarTitle(pageTitle);
            }
        });
        // pageTitle is still null here until the title listener has fired.
        setTopBarTitle(pageTitle);
        String language = getLanguage2();
        String url = "";

        // Only the exact code en picks the English asset; Locale.getLanguage returns lowercase
        // codes, so e.g. fr or zh get the default page.
        if (language.equals("en")) {
            url = "file:///android_asset/HETAgreement_en.html?";
        } else {
            url = "file:///android_asset/HETAgreement.html?";
        }

        String str_cmp = SharePreferencesUtil.getString(context, " USER_AGREEMENT_COMPANY");
        // When nothing is stored, the company name comes from a string resource.
        if (TextUtils.isEmpty(str_cmp)) {
            str_cmp = getString(R.string.het_common_company);
        }
        //动态配置的协议标题
        String str_title = SharePreferencesUtil.getString(context, "USER_AGREEMENT_TITLE");
        if (TextUtils.isEmpty(str_title)) {
            str_title = getString(R.string.het_common_agreement_name);
        }


        // Each value is Base64 encoded with DEFAULT flags, which add a trailing newline and may
        // use +, / and =, and is appended as is after the ?; e.g. the title Terms becomes VGVybXM=
        // plus a newline.
        String urlParams = "titleurl=" + Base64.encodeToString(str_title.getBytes(), Base64.DEFAULT) + "&cmpnameUrl=" + Base64.encodeToString(str_cmp.getBytes(), Base64.DEFAULT);
        url += urlParams;

        holder.loadUrl(url);

    }

    /**
     * 获取设备默认语言
     */
    public String getLanguage2() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }


    @Override
    public void onBackPressed() {
        // Pages opened inside the WebView are walked back one by one before the activity is
        // allowed to close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        // -1 equals Activity.RESULT_OK, so every exit, including back, reports OK to a caller that
        // started this for a result.
        setResult(-1);
        super.finish();
    }

    /**
     * Every link is passed through resolveUrl and loaded in the same WebView; returning true tells
     * the WebView the load was handled here. resolveUrl returns its input unchanged, so links load
     * as given.
     */
    public class UrlOverrideClient extends WebViewHolder.HetWebViewClient {

        private Context context;

        public UrlOverrideClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String newUrl = resolveUrl(url);
            view.loadUrl(newUrl);
            return true;
        }

        public String resolveUrl(String url) {
            return url;
        }
    }
}
