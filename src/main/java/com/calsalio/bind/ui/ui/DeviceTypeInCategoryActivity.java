/*
 * Loads all device types through the bind device manager and merges duplicate products within
 * them. It registers each type with BleModuleManager and shows the list in a pull-to-refresh
 * recycler view. onStart turns the refresh indicator on and arms a five-second timeout. The
 * refresh listener calls loadData, whose callbacks stop the indicator and toggle the no-data view.
 * Taps on a brandless type or on a brand open SelectPicPopupWindow with their product list. A
 * result for request code 190 leads either to a location permission request and then a BLE scan in
 * DeviceScanActivity, or to a failure tip.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.widget.category.adapter.DeviceTypeAdapter;
import com.calsalio.bind.ui.widget.category.adapter.OnDeviceTypeClickListener;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.config.RecyclerViewConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * <p>描述:绑定设备类型主页面</p>
 */
public class DeviceTypeInCategoryActivity extends BaseBindActivity implements OnDeviceTypeClickListener {
    /**
     * Compared with requestCode in onActivityResult; no other request code is handled there.
     */
    private final int bleRequestCode = 190;
    XRecyclerView recyclerView;
    /**
     * Last list stored by showDeviceTypes, after merging; null until a load delivers a
     * DeviceAllDataBean, and null again if that bean holds no list.
     */
    private List<DeviceTypeIdBean> deviceTypes;
    private DeviceTypeAdapter adapter;
    private View noDataView;
    /**
     * Created with the looper of the thread that builds the activity; it carries the refresh
     * timeout posted in onStart.
     */
    private Handler handler = new Handler();
    Runnable timeoutRunnable;

    @Override
    public int getLayoutId() {
        return R.layout.bind_find_in_category_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != recyclerView) {
            // The indicator is switched on at every start; in this class loadData is called only
            // from the refresh listener's onRefresh.
            recyclerView.setRefreshing(true);
        }
        // stop the refresh indicator if loading takes too long
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != recyclerView) recyclerView.refreshComplete();
            }
        };
        // After 5000 ms the indicator stops even if no load callback has arrived, so a stalled
        // request cannot leave it spinning.
        handler.postDelayed(timeoutRunnable, 5000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps it from touching the recycler view after the activity
        // is destroyed.
        if (null != handler && null != timeoutRunnable) handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_type_top_name));
        noDataView = findViewById(R.id.nodata);
        // INVISIBLE keeps its layout space; the success callback makes it VISIBLE only when the
        // server returns no data object.
        noDataView.setVisibility(View.INVISIBLE);
        initRecyclerView();
    }

    /**
     * Returns whatever showDeviceTypes stored last, which may be null.
     */
    public List<DeviceTypeIdBean> getDeviceTypes() {
        return deviceTypes;
    }

    final void loadData() {
        // Both callbacks receive untyped Objects and cast them. On success the indicator stops,
        // and a null result shows the no-data view; any other result hides it and rebuilds the
        // list.
        BindLogicManager.getInstance().getDeviceManager().loadAllDevices(new Action1() {
            @Override
            public void call(Object o) {
                onDeviceLoaded((DeviceAllDataBean) o);
            }

            public void onDeviceLoaded(DeviceAllDataBean devices) {
                if (null != recyclerView) recyclerView.refreshComplete();
                if (devices == null) {
                    if (null != noDataView) noDataView.setVisibility(View.VISIBLE);
                } else {
                    if (null != noDataView) noDataView.setVisibility(View.INVISIBLE);
                    showDeviceTypes(devices);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onLoadError((Throwable) o);
            }

            public void onLoadError(Throwable throwable) {
                // The error path only prints the trace and stops the indicator; the list and the
                // no-data view stay as they were.
                throwable.printStackTrace();
                if (null != recyclerView) recyclerView.refreshComplete();
                if (null != noDataView) {
                }
                if (throwable instanceof ApiException) {
                    ApiException exception = (ApiException) throwable;
                    if (exception.getCode() == 1002) {

                    }
                }
            }
        });
    }

    private void showDeviceTypes(Object devices) {
        // Any value that is not a DeviceAllDataBean is ignored. A bean with a null type list
        // leaves the adapter untouched but sets the stored list to null.
        if (devices instanceof DeviceAllDataBean) {
            DeviceAllDataBean data = (DeviceAllDataBean) devices;
            List<DeviceTypeIdBean> deviceTypes = data.getDeviceTypeVos();
            if (deviceTypes != null) {
                adapter.clear();
                for (DeviceTypeIdBean type : deviceTypes) {
                    // Merging changes the type in place before it is registered and displayed, so
                    // BleModuleManager and the adapter both see the merged product lists.
                    type = mergeDeviceType(type);
                    BleModuleManager.getInstance().putDeviceType(type.getDeviceTypeId(), type);
                    adapter.addItem(type, type.getBrand());
                }
                // One notify after the loop redraws the whole list at once rather than once per
                // item.
                adapter.notifyDataChanged();
            }
            this.deviceTypes = deviceTypes;
        }

    }

    private DeviceTypeIdBean mergeDeviceType(DeviceTypeIdBean type) {
        // Only types flagged for merging are changed. Brand-showing types merge the product list
        // of each brand; the others merge their own product list. The same object is returned
        // either way.
        if (type.isMerge()) {
            if (type.isShowBrand()) {
                type.setBrand(mergeBrands(type.getBrand()));
            } else {
                type.setProduct(mergeProducts(type.getProduct()));
            }
        }
        return type;
    }

    private List<DeviceBrandBean> mergeBrands(List<DeviceBrandBean> brands) {
        // A null or empty brand list is returned as is; otherwise each brand's product list is
        // replaced by its merged copy.
        if (brands == null || brands.size() == 0)
            return brands;
        for (DeviceBrandBean brand : brands) {
            brand.setProduct(mergeProducts(brand.getProduct()));
        }
        return brands;
    }

    // products with the same type, subtype and module are merged into one entry
    private List<DeviceProductBean> mergeProducts(final List<DeviceProductBean> products) {
        if (products == null || products.size() == 0)
            return products;
        // The key joins type id, subtype id and module id with dashes; for example, type 3,
        // subtype 5 and module 1 give "3-5-1".
        Map<String, DeviceProductBean> map = new HashMap<>();

        if (products != null && products.size() > 0) {
            for (DeviceProductBean product : products) {
                String key = product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId() + "-" + product.getModuleId();
                DeviceProductBean record = map.get(key);
                // Every product gets mergeComm 1, whether it is kept or dropped.
                product.setMergeComm(1);
                if (record == null) {
                    map.put(key, product);
                } else {
                    // Later duplicates are dropped and the first one seen is kept, with protocol
                    // version 0 and brand id 1. For keys 3-5-1, 3-5-1 and 4-0-2 the result holds
                    // two entries, and only the 3-5-1 entry is changed.
                    record.setMergeComm(1);
                    record.setProtocolVersion(0);
                    record.setBrandId(1);
                }
            }
        }

        // The new list follows HashMap iteration order, not input order, and replaces the caller's
        // list.
        return new ArrayList<>(map.values());
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);
        // Passing this activity as the click listener routes the adapter's taps to
        // onDeviceTypeClick and onBrandClick.
        adapter = new DeviceTypeAdapter(DeviceTypeInCategoryActivity.this, recyclerView, this, 3);
        // A custom refresh header is applied only when the config manager supplies one.
        if (null != RecyclerViewConfigManager.getInstance().getRefreshHeader(this))
            recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));
        setListeners();
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Loading more is disabled below; if it fires anyway, it completes after one
                // second without loading anything.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);

            }
        });
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void requestBlePermission() {
        // From API 23 on, location permission is requested at runtime. Older versions start the
        // scan at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onPermissionResult((Boolean) o);
                        }
                    });
        } else {
            BleModuleManager.startScanWithBle(DeviceTypeInCategoryActivity.this, DeviceScanActivity.class, "DeviceProductBean");
        }
    }

    private void onPermissionResult(Boolean b) {
        // A grant starts the BLE scan in DeviceScanActivity; a denial shows a tip and no scan
        // starts.
        if (b) {
            BleModuleManager.startScanWithBle(DeviceTypeInCategoryActivity.this, DeviceScanActivity.class, "DeviceProductBean");
        } else {
            showTips(getResources().getString(R.string.bind_camera_permission_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code, RESULT_OK moves on to the location permission step and
        // RESULT_CANCELED shows a failure tip. Other result codes do nothing.
        if (bleRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.debug("@@@@@@@@@@@@@ inoput ble open sucess");
                requestBlePermission();
            } else if (resultCode == RESULT_CANCELED) {
                tips(getResources().getString(R.string.bind_open_ble_faild));
            }
        }
    }

    @Override
    public void onDeviceTypeClick(DeviceTypeIdBean type) {
        // Brand-showing types are ignored here and reach the popup through onBrandClick. Brandless
        // types open the product popup with true as the third argument and a bottom slide
        // animation.
        if (null != type && !type.isShowBrand()) {
            SelectPicPopupWindow.start(DeviceTypeInCategoryActivity.this, type.getProduct(), true);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    @Override
    public void onBrandClick(DeviceBrandBean brand) {
        if (null != brand) {
            // A null or empty product list shows a tip instead of opening an empty popup; a null
            // brand is ignored.
            if (null != brand.getProduct() && brand.getProduct().size() != 0) {
                SelectPicPopupWindow.start(DeviceTypeInCategoryActivity.this, brand.getProduct(), false);
            } else {
                tips(getResources().getString(R.string.bind_type_brand_noproduct));
            }
        }
    }
}
