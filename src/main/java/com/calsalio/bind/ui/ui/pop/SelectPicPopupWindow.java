/*
 * Bottom-anchored activity that lists the device products passed to start and routes the tapped
 * product to the next binding screen. start copies the list and a flag into static fields before
 * launching, and initView reads them while building the adapter, so start has to run before the
 * activity is created. A tapped product goes to bindDevice, which checks several things in order:
 * a module interceptor whose guide bind type is 1, then the scan and Wi-Fi callbacks held by
 * BindFlowManager, then the product's bind type, a product lookup and the current flow type. Each
 * route that opens a screen or is taken by a callback also finishes this popup.
 */
package com.calsalio.bind.ui.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.BrandDeviceAdapter;
import com.calsalio.bind.ui.lifecycle.ActivityLifecycleHelper;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DeviceInterceptor;
import com.calsalio.newbind.ui.activity.BindMacImeiActivity;
import com.calsalio.newbind.ui.utils.BindTypeUtils;
import com.calsalio.newbind.ui.third.ui.BindGuideActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectPicPopupWindow extends Activity {

    /**
     * Set by start and read in initView, where it goes to the adapter as the brand-label flag.
     */
    private static boolean showCloseButton = true;
    private DeviceInterceptor interceptor;
    private XRecyclerView recyclerView;
    private BrandDeviceAdapter adapter;

    private Context context;
    /**
     * Shared by every instance. Each start call clears and refills it, so the caller's list object
     * is not held here, and a later start replaces what a new popup shows.
     */
    private static List<DeviceProductBean> deviceList = new ArrayList<>();

    private View closeView;
    private TextView closeText;

    public static void start(Context context, List<DeviceProductBean> deviceList, boolean closeButton) {
        showCloseButton = closeButton;
        SelectPicPopupWindow.deviceList.clear();
        SelectPicPopupWindow.deviceList.addAll(deviceList);
        Intent t = new Intent(context, SelectPicPopupWindow.class);
        context.startActivity(t);
    }

    public int getLayoutId() {
        return R.layout.select_pic_popup_window_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleHelper.notifyResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleHelper.notifyPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initStatusBarColorTransparent(this);
        ActivityManager.getInstance().addActivity(this);
        // Turns the window into a full-width sheet whose height wraps its content and which sits
        // at the bottom of the screen.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;// 这句设置了dialog的高度
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        setContentView(getLayoutId());
        initView();
    }

    public void initView() {
        recyclerView = (XRecyclerView) findViewById(R.id.pop_recyclerview);

        closeView = findViewById(R.id.bind_pop_close);
        closeText = (TextView) findViewById(R.id.tv_bind_pop_close);
        // 设置下拉刷新
        recyclerView.setPullRefreshEnabled(false);

        // 设置加载更多
        recyclerView.setLoadingMoreEnabled(false);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrandDeviceAdapter(this, R.layout.bind_device_pop_item);
        adapter.setListAll(deviceList);
        adapter.setShowBrandLabel(showCloseButton);
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(CloseClickListener.create(this));
        // Only non-null DeviceProductBean items are bound. A null item is ignored, and a non-null
        // item of another type is still tracked as an event but not bound.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                if (data != null) {
                    ActivityLifecycleHelper.trackEvent(SelectPicPopupWindow.this, "AddDevice_Manual_DeviceType_Device");
                    if (data instanceof DeviceProductBean) {
                        bindDevice((DeviceProductBean) data);
                    }
                }
            }
        });

        // 设置动画效果
        overridePendingTransition(R.anim.bottom_in,
                R.anim.bottom_out);


    }


    /**
     * Package-private so that CloseClickListener can reach it. It plays the same animation pair
     * that back press uses.
     */
    void onCloseClick(View v) {
        finish();
        // 设置动画效果
        overridePendingTransition(R.anim.bottom_in,
                R.anim.bottom_out);
    }


    public void bindDevice(final DeviceProductBean dev) {

        if (dev != null) {
            // The result is kept in the interceptor field and can be null. When it is null, the
            // steps below decide the route alone.
            interceptor = findInterceptor(dev.getModuleId());
            if (interceptor != null) {
                DevArgsBean argsBean = new DevArgsBean(dev.getProductId());
                argsBean.setContext(SelectPicPopupWindow.this);

                interceptor.applyArgs(argsBean);
                DevGuideArgsBean guide = interceptor.getGuideArgs();
                // Bind type 1 from the interceptor's guide sends the product straight to Wi-Fi
                // input, and the flow callbacks below are skipped.
                if (guide != null && guide.getBindType() == 1) {
                    Bundle b = new Bundle();
                    Intent i = new Intent();
                    b.putSerializable("DeviceProductBean", dev);
                    i.putExtras(b);
                    i.setClass(SelectPicPopupWindow.this, DeviceInputWiFiActivity.class);
                    startActivity(i);
                    finish();
                    return;
                }
            }
        }

        // A registered scan callback gets the first claim. If its test returns true, it has taken
        // the product and the popup only closes.
        if(BindFlowManager.getInstance().getScanCallback()!=null && BindFlowManager.getInstance().getScanCallback().test(dev)){
            finish();
            return;
        }
        // The Wi-Fi callback is checked second, with the same rule.
        if(BindFlowManager.getInstance().getWifiCallback()!=null && BindFlowManager.getInstance().getWifiCallback().test(dev)){
            finish();
            return;
        }
        Bundle b = new Bundle();
        Intent i = new Intent();
        b.putSerializable("DeviceProductBean", dev);
        i.putExtras(b);

        // MAC/IMEI bind types go to the MAC/IMEI screen with the product in the extras.
        if (BindTypeUtils.isMacImeiBindType(dev.getBindType())) {
            i.setClass(this, BindMacImeiActivity.class);
            startActivity(i);
            finish();
        } else{
            // A product that the product manager already knows also goes to the MAC/IMEI screen.
            // It is looked up by the product id converted with Integer.valueOf.
            if(BindLogicManager.getInstance().getProductManager().findProductByKey(Integer.valueOf(dev.getProductId()))!=null){
                i.setClass(this, BindMacImeiActivity.class);
                startActivity(i);
                finish();
            }else{
                // Flow type 5 opens the bind guide, and any other type opens Wi-Fi input.
                if(BindFlowManager.getInstance().getCurrentType()== 5){
                    i.setClass(this, BindGuideActivity.class);
                }else{
                    i.setClass(this, DeviceInputWiFiActivity.class);
                }
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.bottom_in,
                R.anim.bottom_out);
    }

    /**
     * Returns the first interceptor, in ServiceLocator order, whose guide args carry the given
     * module id. It returns null when none is registered or none matches, and interceptors with
     * null guide args are skipped.
     */
    private DeviceInterceptor findInterceptor(int moduleId) {
        List<DeviceInterceptor> devList = ServiceLocator.getAll(DeviceInterceptor.class);
        DeviceInterceptor interceptor = null;
        if (devList != null && !devList.isEmpty()) {
            for (DeviceInterceptor intercept : devList) {
                DevGuideArgsBean guideArgs = intercept.getGuideArgs();
                if (guideArgs != null && guideArgs.getModuleId() == moduleId) {
                    interceptor = intercept;
                    break;
                }
            }
        }
        return interceptor;
    }
}
