/*
 * Shows a radar of nearby devices that match a server-supplied product filter, and hands a tapped
 * device to the guided bind screen. initView registers scanCallback with the bind API and then
 * calls loadScanFilter; the filter list both starts the scan and becomes deviceList. Each scan
 * batch is matched against deviceList by type and subtype, deduplicated by upper-cased MAC in
 * scannedDevices, and added to radarView. A radar tap arrives in onResult, which copies the
 * product code and id onto the bind API's current device, attaches router info and opens
 * BindGuideActivity. Manual mode and destruction both release BindManager and the bind API.
 */
package com.calsalio.newbind.ui.third.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.BindManager;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.third.bean.ScanResult2;
import com.calsalio.newbind.ui.third.callback.ResultCallback;
import com.calsalio.newbind.ui.third.view.RadarViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class BindMainActivity extends NewBindBaseActivity implements
        ResultCallback<ScanResult2<DeviceProductBean>> {
    private ImageView helpButton;

    private ImageView backButton;

    private RadarViewGroup radarView;

    private List<DeviceProductBean> deviceList;

    /**
     * Keys are upper-cased MACs, so "aa:bb" and "AA:BB" count as one device. Only matched devices
     * are entered, so an unmatched MAC is checked again in every later batch.
     */
    private HashMap<String, DeviceProductBean> scannedDevices = new HashMap<>();

    private int pendingFlag;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * mock刷新数据
     */
    int tickCount;
    /**
     * Each run reposts itself one second later and adds a placeholder item to radarView. It stops
     * once tickCount reaches 16, so it adds 16 items over about 16 seconds after it is first
     * posted.
     */
    private Runnable radarRefresher = new Runnable() {
        @Override
        public void run() {
            if(tickCount >= 16){
                mainHandler.removeCallbacks(radarRefresher);
                return;
            }
            mainHandler.postDelayed(radarRefresher , 1000);
            ScanResult2 scanResult2 = new ScanResult2();
            scanResult2.setSsid(tickCount + "香薰机香薰机");
            scanResult2.setMacAddress("ABCD");
            radarView.addItem(scanResult2);
            tickCount ++;
        }
    };

    @Override
    protected void onLoginoutListener(ApiResult apiResult) {
        super.onLoginoutListener(apiResult);
    }

    @Override
    public void initView() {
        super.initView();
        radarView = findViewById(R.id.radar);
        backButton = findViewById(R.id.back);
        helpButton = findViewById(R.id.help);
        helpButton.setColorFilter(getResources().getColor(R.color.title_text_color));
        backButton.setColorFilter(getResources().getColor(R.color.title_text_color));
        radarView.start();
        radarView.setiRadarClickListener(this);

        // Registered before loadScanFilter, whose success handler starts the scan, so batches have
        // a receiver from the first one.
        BindLogicManager.getInstance().getBindApi().setScanCallback(scanCallback);

        loadScanFilter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.third_main;
    }

    /**
     * 跳转到传统绑定
     */
    public void onManualMode(View view) {
        // The managers are released and the screen closed only if startManualBind returns; any
        // reflective exception is printed and the activity stays open.
        try {
            BindManager.getInstance().startManualBind();
            BindManager.getInstance().release();
            BindLogicManager.getInstance().getBindApi().release();
            closeActivity();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BindManager.getInstance().release();
        BindLogicManager.getInstance().getBindApi().release();
        Logc.info("uu=== BindMainActivity.onDestroy");
    }

    @Override
    public void onResult(int id, ScanResult2<DeviceProductBean> bean) {
        Logc.info("uu ### onRadarItemClick "+bean.getExtra());
        // bindDevice calls setRouter and setAutoBind on this extra, so a tapped item must carry a
        // non-null extra.
        bindDevice(bean.getExtra());
    }

    /**
     * 启动绑定页面
     *
     * @param deviceProductBean 对应设备型号
     */
    private void bindDevice(DeviceProductBean deviceProductBean) {
        // fillProductInfo writes onto the bind API's current device, not onto deviceProductBean;
        // the router and auto-bind settings below go onto deviceProductBean itself.
        fillProductInfo(deviceProductBean);

        // Router info is attached only when the Wi-Fi API reports one; otherwise the bean keeps
        // whatever router it already had.
        SSidInfoBean ssidInfo = BindLogicManager.getInstance().getWifiApi().getSsidInfo();
        if (ssidInfo != null) {
            deviceProductBean.setRouter(ssidInfo);
        }
        deviceProductBean.setAutoBind(true);
        startNextActivity(deviceProductBean, BindGuideActivity.class);
        closeActivity();
    }

    /**
     * 填充产品信息
     */
    private void fillProductInfo(DeviceProductBean productBean) {
        if (productBean != null && deviceList != null && !deviceList.isEmpty()) {
            for (DeviceProductBean b : deviceList) {
                // Matching uses device type and subtype only, so type 3 subtype 1 matches a filter
                // entry of type 3 subtype 1 whatever its product code; the first match wins.
                if(b!= null && b.getDeviceTypeId() == productBean.getDeviceTypeId()
                        && b.getDeviceSubtypeId() == productBean.getDeviceSubtypeId()) {
                    DeviceProductBean p = BindLogicManager.getInstance().getBindApi().getCurrentDevice();
                    p.setProductCode(b.getProductCode());
                    p.setProductId(b.getProductId());
                    break;
                }
            }
        }
    }

    /**
     * 展示帮助页面
     */
    public void onReadMe(View view) {
        onReadMe();
    }

    /**
     * 加载扫描过滤列表
     */
    private void loadScanFilter() {
        BindLogicManager.getInstance().getDeviceApi().getScanFilter(new Action1() {
            @Override
            public void call(Object o) {
                handleScanFilter((List<DeviceProductBean>) o);
            }

            public void handleScanFilter(final List<DeviceProductBean> deviceProductBeans) {
                // The first filter entry serves as the scan template and carries the whole list
                // through setObject, so startScan receives every product to look for.
                DeviceProductBean scanBean = deviceProductBeans.get(0);
                scanBean.setObject(deviceProductBeans);
                BindLogicManager.getInstance().getBindApi().startScan(BindMainActivity.this, scanBean, null);

                // deviceList is assigned after startScan; any batch handled before this line finds
                // no match in matchProduct and reaches no radar.
                BindMainActivity.this.deviceList = deviceProductBeans;
                Logc.info("uu ### getScanFilter ");
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleScanFilterError((Throwable) o);
            }

            public void handleScanFilterError(Throwable throwable) {
                // A filter failure is only logged; no scan starts, so the radar stays empty.
                Logc.info("##-" + throwable.getMessage());

            }
        });
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onUpdateScanList(DeviceProductBean... deviceProductBeansList) {
            for (DeviceProductBean deviceProductBean : deviceProductBeansList) {
                // Entries without a MAC are skipped because the MAC is the deduplication key.
                if (deviceProductBean == null
                        || TextUtils.isEmpty(deviceProductBean.getDeviceMacAddr())) {
                    continue;
                }

                if (scannedDevices.keySet().contains(
                        deviceProductBean.getDeviceMacAddr().toUpperCase())) {
                    continue;
                }

                // Null here means no filter entry shares the device's type and subtype, so the
                // device is neither recorded nor shown.
                DeviceProductBean productBean = matchProduct(deviceProductBean);
                if (productBean != null) {
                    Logc.debug("uu @@@@@@@@onUpdateScanList\u3000\uff1b"+productBean.getDeviceMacAddr()+" "+productBean.getDeviceTypeId()+" "+productBean.getDeviceSubtypeId());

                    // Recorded before addDevice, so a device that radarView refuses (isAdded
                    // false) is still marked seen and is not offered again.
                    scannedDevices.put(deviceProductBean.getDeviceMacAddr().toUpperCase(),
                            productBean);

                    boolean isAdded = radarView.addDevice(productBean);
                    if (isAdded) {
                        Logc.debug("uu 添加成功 " + productBean.getProductName()+" "+productBean.getDeviceTypeId()+" "+productBean.getDeviceSubtypeId());
                    } else {
                        Logc.debug("uu 添加失败 " + productBean.getProductName()+" "+productBean.getDeviceTypeId()+" "+productBean.getDeviceSubtypeId());
                    }
                }
            }
        }

        @Override
        public void onScanFailed(String s) {
            Logc.info("=== uuu  onScanFailed " + s);
        }

        @Override
        public void onScanProgress(int ms) {

        }
    };

    /**
     * 匹配扫描结果
     */
    private DeviceProductBean matchProduct(DeviceProductBean deviceProductBean) {
        // Returns null while deviceList is unset or empty, which covers every batch before the
        // filter request succeeds.
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }

        // The returned bean is a copy of the filter entry, not the scanned one. Two scanned
        // devices of the same type and subtype get copies of their own.
        for (DeviceProductBean productBean : deviceList) {
            if (productBean.getDeviceTypeId() == deviceProductBean.getDeviceTypeId()
                    && productBean.getDeviceSubtypeId() == deviceProductBean.getDeviceSubtypeId()) {
                // Each device's apSsid and MAC go onto its own copy.
                productBean = productBean.clone();
                productBean.setApSsid(deviceProductBean.getApSsid());
                productBean.setDeviceMacAddr(deviceProductBean.getDeviceMacAddr());
                return productBean;
            }
        }

        return null;
    }

    public void onBackArror(View view) {
        closeActivity();
    }
}
