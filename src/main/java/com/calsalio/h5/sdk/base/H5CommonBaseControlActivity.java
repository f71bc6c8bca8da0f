/*
 * Base for device H5 control pages. onCreate reads the pack bean from the intent, sets up the
 * title bar and builds an H5BridgeUiImpl and a native bridge. It joins these with the web view in
 * an H5BridgeManager, then loads the page and calls initControlData. Commands from the page arrive
 * through sendData and go to the subclass's send. Order matters: deviceBean must be set before the
 * title and the page load, and h5BridgeManager before initData.
 */
package com.calsalio.h5.sdk.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5BridgeUiImpl;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.biz.H5PlugLoader;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.tencent.smtt.sdk.WebView;

/**
 * A device's H5 control page: the title bar, the web view with the JS bridge, and the page
 * itself: the URL handed in the H5PackParamBean ("HH5_PACK_PARAM_BEAN= ") or, without one, the
 * device's plug as H5PlugLoader fetches it. Subclasses start the device's controller
 * (initControlData) and carry out the page's commands (send).
 */
public abstract class H5CommonBaseControlActivity extends AppCompatActivity implements IH5ArchieveInterface {
    protected HetH5CustomTitle mCustomTitle;
    protected WebView mWebView;
    protected H5BridgeManager h5BridgeManager;
    protected H5PackParamBean h5PackParamBean;
    protected DeviceBean deviceBean;
    protected Class<?> clazzRightClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_common_control_activity);
        mCustomTitle = (HetH5CustomTitle) findViewById(R.id.h5_custom_title);
        mWebView = (WebView) findViewById(R.id.h5_web_view);
        // Without the bean, deviceBean also stays null, so initData loads nothing and the title
        // keeps its default text.
        h5PackParamBean = (H5PackParamBean) getIntent().getSerializableExtra("HH5_PACK_PARAM_BEAN= ");
        if (h5PackParamBean != null) {
            deviceBean = h5PackParamBean.getDeviceBean();
            clazzRightClick = h5PackParamBean.getTitleRightClickAct();
        }
        // Runs after deviceBean is set, so the device name can become the title.
        initCustomTitleConfig();
        H5BridgeUiImpl bridgeUi = new H5BridgeUiImpl();
        bridgeUi.setup(this, mCustomTitle);
        bridgeUi.setArchiveInterface(this);
        Object jsBridge = h5PackParamBean == null ? null : h5PackParamBean.getJsBrdigeInterface();
        // The pack's bridge is used only when it is an H5NativeBridge or a subclass of it; any
        // other object, or null, falls back to a plain H5NativeBridge.
        H5NativeBridge nativeBridge = jsBridge instanceof H5NativeBridge ? (H5NativeBridge) jsBridge : new H5NativeBridge();
        h5BridgeManager = new H5BridgeManager(this, mWebView, nativeBridge, bridgeUi);
        // initData needs h5BridgeManager, so it must follow the manager's creation;
        // initControlData runs last, after the page load has started.
        initData();
        initControlData();
    }

    protected void initCustomTitleConfig() {
        if (deviceBean != null && deviceBean.getDeviceName() != null) {
            mCustomTitle.setTitle(deviceBean.getDeviceName());
        }
        mCustomTitle.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button always finishes the activity without consulting the page.
                finish();
            }
        });
        mCustomTitle.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    /** Opens the page: the given URL, else the device's plug. */
    public void initData() {
        String url = h5PackParamBean == null ? null : h5PackParamBean.getH5OpenUrl();
        // A non-empty URL wins even when a device is present; with neither, no page is loaded.
        if (!TextUtils.isEmpty(url)) {
            h5BridgeManager.loadUrl(url);
        } else if (deviceBean != null) {
            H5PlugLoader.getInstance().loadPlug(this, deviceBean, h5BridgeManager);
        }
    }

    @Override
    public void sendData(String cmd, IMethodCallBack callBack) {
        // Page commands reach the subclass unchanged, together with the callback that answers the
        // page.
        send(cmd, callBack);
    }

    @Override
    public void onWebViewCreate() {
    }

    @Override
    public void onWebViewShow() {
        mWebView.setVisibility(View.VISIBLE);
    }

    protected abstract void initControlData();

    protected abstract void send(String cmd, IMethodCallBack callBack);

    public abstract void onRightClick();
}
