/*
 * Shows the bind-failure screen: a help web page, a top-bar button that opens the readme screen,
 * and a rebind action. initView reads the SSID info and product bean from the intent extras.
 * initWebView then uses the product bean to request a failure-help URL, and falls back to a URL
 * taken from the product when that request fails. onReBind uses the same two beans to decide
 * whether to close this screen or reopen device scanning. jumpToChooseWiFi may also open Wi-Fi
 * selection.
 */
package com.calsalio.bind.ui.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;

import rx.functions.Action1;

/*
绑定失败的页面
 */
public class DeviceBindFailedActivity extends BaseBindActivity {

    private WebView webView;
    private WebSettings webSettings;
    /**
     * Router info from the previous screen. It stays null when the intent has no extras or no
     * entry under this key, and is then left out of the rebind bundle.
     */
    private SSidInfoBean ssidInfo = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_bind_failed;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTextButton(getResources().getString(R.string.bind_more_help), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToTarget(DeviceReadmeActivity.class);//跳到说明页面
            }
        });
        // 获取重新绑定需要的参数，Ssid，和配置
        Bundle bundle = getIntent().getExtras();
        // Extras may be absent, which leaves ssidInfo and productBean unchanged; initWebView then
        // loads no help page because productBean is null.
        if (bundle != null) {
            ssidInfo = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            productBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }
        setTopBarTitle(getResources().getString(R.string.bind_bindding_failed));
        // Must run after the extras are read, because initWebView picks the help page from
        // productBean.
        initWebView();
    }

    /**
     * 返回键直接关闭页面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView ran. Nulling the field lets
        // the async help-URL callbacks see that the view is gone and skip loadUrl.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 重新进行绑定
     * 兼容两种模式
     *
     * @param view
     */
    public void onReBind(View view) {
        //1. 当如果是非特殊绑定的时候，退到绑定主页面
        if (!isSpecialBindType()) {
            // There are three outcomes. Non-special bind types and QR-code products just close
            // this screen. Other special types reopen DeviceScanActivity with whichever beans are
            // non-null, then close.
            closeActivity();
        } else {//2.特殊绑定的时候
            if (productBean != null && productBean.getBindMode() == BindMode.QRCODE) {
                //2.1 二维码的时候,返回到二维码扫描界面
                closeActivity();
            } else {
                //2.2 设备广播的时候，跳转到设备选择界面重新扫描，返回到设备选择界面
                Bundle bundle = new Bundle();
                if (ssidInfo != null) {
                    bundle.putSerializable("SSidInfoBean", ssidInfo);
                }
                if (productBean != null) {
                    bundle.putSerializable("DeviceProductBean", productBean);
                }
                jumpToTarget(DeviceScanActivity.class, bundle);
                closeActivity();
            }
        }
        // Runs after every branch above, so when the current flow type is 3 the Wi-Fi selection
        // screen is started as well.
        jumpToChooseWiFi();
    }

    /**
     * 初始化Webview
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings = webView.getSettings();
        //设置客户端解码格式
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //解决 有的网页不适配屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 AppCache 功能
        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(0);
        }

        // Without a product bean no URL is requested and the WebView stays blank.
        if (productBean != null) {
            //根据产品信息，加载说明书的地址
            BindLogicManager.getInstance().getGuideManager().loadFailedHelpUrl(
                    new Action1<String>() {
                        @Override
                        public void call(String url) {
                            // The callback can arrive after onDestroy has nulled webView, so each
                            // load checks it first.
                            if (webView != null) {
                                webView.loadUrl(url);
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //获取说明书地址失败之后，加载产品自带的地址
                            String readmeUrl = BindLogicManager.getInstance().getGuideManager().getFailedHelpUrl(productBean);
                            if (webView != null) {
                                webView.loadUrl(readmeUrl);
                            }
                        }
                    },
                    productBean);
        }
    }


    /**
     * 当前绑定类型为3时，跳入WiFi选择页面
     */
    private void jumpToChooseWiFi() {
        // Reads the flow-wide current type from BindFlowManager; any value other than 3 makes this
        // a no-op. productBean is put in the bundle even when it is null.
        if (BindFlowManager.getInstance().getCurrentType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", productBean);
            jumpToTarget(BindChooseWiFiActivity.class, bundle);
        }
    }
}
