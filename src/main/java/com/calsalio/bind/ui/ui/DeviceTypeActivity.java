/*
 * Entry screen of the add-device flow. It offers QR scan, Bluetooth scan, the category list, a
 * help page, and a list of every product the server returns. initView wires the buttons, builds
 * the list and starts loadData. loadData flattens the server's device types into the shared
 * products list and registers each type with BleModuleManager, so a later Bluetooth scan can look
 * types up by id. Button clicks go through onViewClick. The Bluetooth button first asks for
 * location permission, and onPermissionResult either starts the scan or shows a tip.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.BrandDeviceAdapter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.lifecycle.ActivityLifecycleHelper;
import com.calsalio.bind.ui.qr.HeTQrSDK;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The add-device start page: scan a QR code, scan over Bluetooth, pick from the category list, or
 * pick one of the server's products listed here.
 */
public class DeviceTypeActivity extends BaseBindActivity {
    private XRecyclerView recyclerView;
    private BrandDeviceAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter. loadData refills this same list instead of
     * replacing it.
     */
    private final List<DeviceProductBean> products = new ArrayList<>();
    /**
     * Shown only while products is empty, after either a successful or a failed load.
     */
    private View noDataView;

    @Override
    public int getLayoutId() {
        return R.layout.bind_device_type_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_type_top_name));
        // Extras are optional. Without a config bean both scan buttons keep their layout
        // visibility and the title stays the resource string.
        ScanHeadIconConfigBean config = getIntent().getExtras() == null ? null
                : (ScanHeadIconConfigBean) getIntent().getExtras().getSerializable(SCAN_CONFIG);
        View qr = findViewById(R.id.bind_type_qr);
        View ble = findViewById(R.id.bind_type_ble);
        if (config != null) {
            qr.setVisibility(config.isShowQrScan() ? View.VISIBLE : View.GONE);
            ble.setVisibility(config.isShowBleScan() ? View.VISIBLE : View.GONE);
            // A null title in the config keeps the default title; any non-null value, even an
            // empty one, replaces it.
            if (config.getTitle() != null) {
                setTopBarTitle(config.getTitle());
            }
        }
        // The four buttons share one listener; onViewClick tells them apart by view id.
        View.OnClickListener click = DeviceTypeClickListener.of(this);
        qr.setOnClickListener(click);
        ble.setOnClickListener(click);
        findViewById(R.id.bind_type_category).setOnClickListener(click);
        findViewById(R.id.bind_type_help).setOnClickListener(click);
        noDataView = findViewById(R.id.nodata);
        recyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only pull-to-refresh is used; the list is loaded in one piece.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new RefreshListener());
        adapter = new BrandDeviceAdapter(this, R.layout.bind_device_pop_item);
        adapter.setListAll(products);
        adapter.setOnItemClickListener(DeviceTypeItemClickListener.of(this));
        recyclerView.setAdapter(adapter);
        // First load runs as soon as the views exist. A pull-to-refresh repeats it through
        // RefreshListener.
        loadData();
    }

    /** Loads the category list and lists every product of it. */
    void loadData() {
        BindLogicManager.getInstance().getDeviceManager().loadAllDevices(new Action1() {
            @Override
            public void call(Object o) {
                // Ends the pull-to-refresh header whether or not this load came from a pull.
                recyclerView.refreshComplete();
                // Cleared before refilling so a refresh never shows items twice.
                products.clear();
                DeviceAllDataBean data = (DeviceAllDataBean) o;
                // A null response or a null type list leaves products empty, which shows the
                // no-data view.
                if (data != null && data.getDeviceTypeVos() != null) {
                    for (DeviceTypeIdBean type : data.getDeviceTypeVos()) {
                        // Every type is registered, even one without products, so the Bluetooth
                        // scan can resolve it by id later.
                        BleModuleManager.getInstance().putDeviceType(type.getDeviceTypeId(), type);
                        // A type's own products come first, then each brand's products in brand
                        // order. For example, type A with product p1 and brands b1 {p2} and b2
                        // {p3} adds p1, p2, p3.
                        if (type.getProduct() != null) {
                            products.addAll(type.getProduct());
                        }
                        if (type.getBrand() != null) {
                            for (DeviceBrandBean brand : type.getBrand()) {
                                if (brand.getProduct() != null) {
                                    products.addAll(brand.getProduct());
                                }
                            }
                        }
                    }
                }
                noDataView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setListAll(products);
                adapter.notifyDataSetChanged();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                // On failure the previous list is left as it was, so the no-data view appears only
                // if nothing had been loaded before.
                recyclerView.refreshComplete();
                noDataView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                tips(getResources().getString(R.string.bind_load_failed));
            }
        });
    }

    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.bind_type_qr) {
            ActivityLifecycleHelper.trackEvent(this, SCAN_QR_CODE_PAGE);
            HeTQrSDK.getInstance().startQrBind(this, BindFlowManager.getInstance().getBindType());
        } else if (id == R.id.bind_type_ble) {
            ActivityLifecycleHelper.trackEvent(this, BT_SCAN_PAGE);
            // Bluetooth LE scanning needs location permission, so the scan starts only after both
            // location permissions are requested.
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(DeviceTypePermissionAction.of(this));
        } else if (id == R.id.bind_type_category) {
            ActivityLifecycleHelper.trackEvent(this, MANUAL_PAGE);
            jumpToTarget(DeviceTypeInCategoryActivity.class);
        } else if (id == R.id.bind_type_help) {
            ActivityLifecycleHelper.trackEvent(this, HELP_PAGE);
            jumpToTarget(DeviceReadmeActivity.class);
        }
    }

    /**
     * Only product rows open the next step. Any other item type is ignored.
     */
    void onItemClick(View view, Object item, int position) {
        if (item instanceof DeviceProductBean) {
            ActivityLifecycleHelper.trackEvent(this, HOT_DEVICE_PAGE);
            Bundle bundle = new Bundle();
            // The chosen product travels under DEVICE_PRODUCT_KEY to the Wi-Fi input screen.
            bundle.putSerializable(DEVICE_PRODUCT_KEY, (DeviceProductBean) item);
            jumpToTarget(DeviceInputWiFiActivity.class, bundle);
        }
    }

    void onPermissionResult(Boolean granted) {
        // Boolean.TRUE.equals treats a null result as denied.
        if (Boolean.TRUE.equals(granted)) {
            // Opens the scan screen and passes the key under which that screen returns or hands on
            // the chosen product.
            BleModuleManager.startScanWithBle(this, DeviceScanActivity.class, DEVICE_PRODUCT_KEY);
        } else {
            tips(getResources().getString(R.string.bind_loc_permission_faild));
        }
    }

    /** Pull to refresh reloads the list; loading more is off, so it only ends the footer. */
    class RefreshListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadMore() {
            // Loading more is disabled in initView. If the footer still fires, it is closed after
            // one second instead of loading anything.
            new Handler().postDelayed(DeviceTypeRefreshRunnable.of(this), 1000);
        }

        /**
         * Called from the delayed runnable to close the load-more footer.
         */
        void finishLoadMore() {
            recyclerView.loadMoreComplete();
        }
    }
}
