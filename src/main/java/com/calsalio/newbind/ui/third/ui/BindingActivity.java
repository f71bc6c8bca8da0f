/*
 * Runs a single device bind and shows its stage (scanning radar, progress, failure or success) by
 * swapping holder views inside container. initView reads router info from the intent extras,
 * builds the four holders and registers the scan, bind and progress callbacks with the bind API.
 * It then calls startBindFlow, which picks a direct bind, a QR-code bind or a scan according to
 * the inherited targetDevice. Scan batches either bind at once or are filtered into scannedDevices
 * and checked for an existing binding. bindStarted lets only the first startBind through, and
 * isShowingResult keeps a shown success from being replaced by the progress view.
 */
package com.calsalio.newbind.ui.third.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.BindCallback;
import com.calsalio.bind.logic.sdk.callback.ProgressCallback;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.BindManager;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.third.bean.ScanResult2;
import com.calsalio.newbind.ui.third.holder.BindFailedView;
import com.calsalio.newbind.ui.third.holder.BindProgressView;
import com.calsalio.newbind.ui.third.holder.BindSuccessView;
import com.calsalio.newbind.ui.third.holder.ScanningView;
import com.calsalio.newbind.ui.third.callback.ResultCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 绑定页面
 */
public class BindingActivity extends NewBindBaseActivity
        implements BindFailedView.Listener, ResultCallback<ScanResult2> {

    private LinearLayout container;

    private ScanningView bindingRadarView;

    private BindSuccessView successView;

    private BindProgressView progressView;

    private BindFailedView reBindView;

    /**
     * 是否正在展示绑定结果
     */
    private boolean isShowingResult = false;

    /**
     * 路由器信息
     */
    private SSidInfoBean routerInfo = null;

    /**
     * Set once by startBind and never cleared, so after the first accepted bind, every later scan
     * batch and startBind call is ignored for the life of the activity.
     */
    private boolean bindStarted = false;

    /**
     * Keyed by the MAC exactly as reported, without case folding; the bind-status handler looks
     * beans up by the MAC string it receives.
     */
    private HashMap<String, DeviceProductBean>
            scannedDevices = new HashMap<>();

    private List<DeviceProductBean> deviceList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getResources().getString(R.string.binding_ing));

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // Stays null when there are no extras or no entry under "SSidInfoBean"; scans then
            // receive a null router.
            routerInfo = (SSidInfoBean) extras.getSerializable("SSidInfoBean");
        }

        container = (LinearLayout) findViewById(R.id.contant);
        bindingRadarView = new ScanningView(this, this);
        progressView = new BindProgressView(BindingActivity.this);
        reBindView=new BindFailedView(BindingActivity.this,BindingActivity.this);
        successView = new BindSuccessView(BindingActivity.this);

        // Callbacks are registered before startBindFlow so that results from the bind API have
        // receivers, including those from a bind started at once for an auto-bind device.
        registerCallbacks();
        startBindFlow();
    }

    /**
     * 注册回调接口
     */
    private void registerCallbacks() {
        BindLogicManager.getInstance().getBindApi().setBindCallback(bindCallback);
        BindLogicManager.getInstance().getBindApi().setScanCallback(scanCallback);
        BindLogicManager.getInstance().getBindApi().setProgressCallback(progressCallback);
    }

    /**
     * 启动绑定流程
     */
    private void startBindFlow() {
        // With no target device the container stays empty and nothing starts.
        if(targetDevice == null) {
            return;
        }

        // Auto-bind is checked before the mode, so an auto-bind device binds directly whatever its
        // bind mode.
        if (targetDevice.isAutoBind()) {
            startBind(targetDevice);
        } else if (targetDevice.getBindMode() == BindMode.NORMAL) {
            showRadarView();
            DeviceProductBean bindInfo = targetDevice;
            BindLogicManager.getInstance().getBindApi().startScan(this, bindInfo, routerInfo);
        } else if (targetDevice.getBindMode() == BindMode.QRCODE) {
            // Module id 1 uses the dedicated QR-code bind. Any other id is switched to 16 and
            // found by scanning, then matched in onUpdateScanList by BLE MAC.
            if (targetDevice.getModuleId() == 1) {
                BindLogicManager.getInstance().getBindApi().startQrCodeBind(targetDevice);
            } else {
                targetDevice.setModuleId(16);
                BindLogicManager.getInstance().getBindApi().startScan(this, targetDevice, routerInfo);
            }
        } else if (targetDevice.getBindMode() == BindMode.BLE) {
            targetDevice.setModuleId(16);
            BindLogicManager.getInstance().getBindApi().startScan(this, targetDevice, routerInfo);
        }
    }

    /**
     * 开始绑定
     */
    public void startBind(DeviceProductBean... deviceProductBeans) {
        // The flag is set after the length check, so a call with no beans does not block a
        // later bind.
        if (bindStarted) {
            return;
        }

        if (deviceProductBeans.length <= 0) {
            return;
        }
        bindStarted = true;

        // Only the first bean is bound; for example, a batch of three unfiltered results binds its
        // first element.
        DeviceProductBean deviceProductBean = deviceProductBeans[0];
        // An exception from startBind is only printed; bindStarted stays true, so no later batch
        // retries.
        try {
            showBindingView();
            BindLogicManager.getInstance().getBindApi().startBind(deviceProductBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onUpdateScanList(DeviceProductBean... deviceProductBeanList) {
            // Batches arriving after a bind began are dropped entirely, including the
            // updateScanList call at the end.
            if (bindStarted) return;

            // In QR code mode a result whose BLE MAC equals the target's, ignoring case, starts a
            // bind with that result. A batch with no such result goes to
            // onScanFailed.
            if (targetDevice.getBindMode() == BindMode.QRCODE) {
                for (DeviceProductBean deviceProductBean : deviceProductBeanList) {
                    // getBleBean() is dereferenced for every result, so QR-mode results must carry
                    // a BLE bean with a MAC.
                    if (deviceProductBean.getBleBean().getMac()
                            .equalsIgnoreCase(targetDevice.getDeviceMacAddr())) {
                        startBind(deviceProductBean);
                        return ;
                    }
                }
                // This calls the callback's own onScanFailed, which is empty, so an unmatched
                // batch just waits for the next one.
                onScanFailed("device not find!");
                return;
            }

            // When none of the four inherited checks holds, the device is bound straight from the
            // batch and no list is shown.
            boolean showScanList = acceptsAnyDevice() || needsDeviceSelect() || showsScanList()
                    || showsDeviceList();
            if (!showScanList) {
                System.err
                        .println("uu ########### 不展示扫描列表 " + targetDevice.getModuleId());
                startBind(deviceProductBeanList);
                return;
            }
            System.err
                    .println("uu ########### 展示扫描列表 " + targetDevice.getModuleId());
            for (DeviceProductBean deviceProductBean : deviceProductBeanList) {
                if (deviceProductBean == null
                        || TextUtils.isEmpty(deviceProductBean.getDeviceMacAddr())) {
                    continue;
                }

                if (scannedDevices.keySet().contains(deviceProductBean.getDeviceMacAddr())) {
                    continue;
                }

                if(!isBindable(deviceProductBean)) {
                    continue;
                }
                // Recorded before the status query so that its success handler can find the bean
                // by MAC.
                scannedDevices.put(deviceProductBean.getDeviceMacAddr(), deviceProductBean);
                // A product id of 0 skips the query, so such a device is recorded but never marked
                // bound or passed to bindingRadarView here.
                if (deviceProductBean.getProductId() != 0) {

                    BindLogicManager.getInstance().getDeviceApi().checkBindStatus(deviceProductBean.getProductId(), deviceProductBean.getDeviceMacAddr(),
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleBindStatus((String) o);
                                }

                                public void handleBindStatus(String deviceMac) {
                                    // The success value is taken as the MAC of a bound device; a
                                    // MAC that is not in scannedDevices is ignored.
                                    DeviceProductBean bean = scannedDevices.get(deviceMac);

                                    if (bean != null) {
                                        bean.setIsBind(true);
                                        bindingRadarView.onScanResult(bean);
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleBindStatusError((Throwable) o);
                                }

                                public void handleBindStatusError(Throwable throwable) {
                                    // A failed query is only logged; the bean stays unbound and is
                                    // not passed to bindingRadarView from this callback.
                                    throwable.printStackTrace();
                                    System.err.println("uu #######isBind.Throwable " + throwable.getMessage());

                                }
                            });
                }
            }

            // The whole batch goes to the scan-list API, including entries skipped or already seen
            // above.
            BindLogicManager.getInstance().getScanListApi().updateScanList(deviceProductBeanList);
        }

        @Override
        public void onScanProgress(int ms) {

        }

        @Override
        public void onScanFailed(String ex) {

        }
    };


    private BindCallback bindCallback = new BindCallback() {
        @Override
        public void onBindProgress(int i) {

        }

        @Override
        public void onBindSuccess(final DeviceBean device) {
            // The success view and the notification wait 500 ms on the main looper, so they run on
            // the UI thread even if this callback does not.
            Handler bHandler = new Handler(Looper.getMainLooper());
            bHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // showSuccessView posts its own close 500 ms later, and this runnable also
                    // calls closeActivity right after notifying.
                    showSuccessView();
                    try {
                        // A reflective failure is only printed, and the screen still closes
                        // because closeActivity follows the catch blocks.
                        BindManager.getInstance().notifyBindSuccess(device, 2);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    closeActivity();
                }
            }, 500);
        }

        @Override
        public void onBindFailed(String s) {
            // The message shown comes from the BindFailureInfo singleton, not from the s passed to
            // this callback.
            showReBindView();
            showReBindMessage(com.calsalio.bind.logic.api.bind.BindFailureInfo.getInstance().getReason());
        }

        @Override
        public void onBindError(int i, String s) {

        }
    };

    private ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public void onProgress(int ms, String msg) {
            progressView.setPercent(ms);
            progressView.setStepText(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowingResult = false;
        // Destroys the whole BindLogicManager, not only the bind API.
        BindLogicManager.getInstance().destroy();
    }

    /**
     * 查询周围设备
     */
    private void showRadarView() {
        container.removeAllViews();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(bindingRadarView.getView(), mLayoutParams);
        bindingRadarView.start();
    }

    /**
     * 展示绑定中
     */
    private void showBindingView() {
        // Skipped once a success is on screen, so a late radar tap or startBind cannot cover the
        // result.
        if (isShowingResult == false) {
            container.removeAllViews();
            container.addView(progressView.getView());
        }
    }

    /**
     * 展示绑定失败
     */
    private void showReBindView() {
        // Clearing the flag lets a later showBindingView or showSuccessView replace the failure
        // view.
        isShowingResult=false;
        container.removeAllViews();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(reBindView.getView(), mLayoutParams);
    }

    /**
     * 展示绑定结果
     */
    private void showSuccessView() {
        // The guard lets the success view and its delayed close happen only once per activity.
        if (isShowingResult == false) {
            isShowingResult = true;
            container.removeAllViews();
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            container.addView(successView.getView(), mLayoutParams);

            Handler bHandler = new Handler(Looper.getMainLooper());
            bHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            }, 500);
        }
    }

    @Override
    public void onReBind() {
        closeActivity();
    }

    @Override
    public void onHelpClick() {
        onReadMe();
    }

    /**
     * 展示绑定结果
     * @param message 绑定结果
     */
    private void showReBindMessage(String message) {
        if(reBindView!= null) {
            reBindView.setFailedText(message);
        }
    }

    @Override
    public void onResult(int id, ScanResult2 bean) {
        // A radar tap only switches to the progress view; the tapped bean is not bound here.
        showBindingView();
    }

    /**
     * 是否可以绑定
     */
    private boolean isBindable(DeviceProductBean bean) {
        // && binds tighter than ||, so when acceptsAnyDevice() is true, any bean is admitted, even
        // null. Otherwise the bean and targetDevice must both be non-null with equal type and
        // subtype; for example, type 5 subtype 2 against a target of type 5 subtype 3 is rejected.
        return acceptsAnyDevice() || bean!= null
                && targetDevice != null && bean.getDeviceTypeId() == targetDevice.getDeviceTypeId()
                && bean.getDeviceSubtypeId() == targetDevice.getDeviceSubtypeId();
    }
}
