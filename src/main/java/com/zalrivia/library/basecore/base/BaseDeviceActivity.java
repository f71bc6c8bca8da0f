/*
 * Extends BaseActivity to drive one device through a DeviceControlDelegate. After the base
 * onCreate, the subclass supplies a DeviceBean. If it is non-null, a delegate is created with the
 * subclass's data converter, polling interval and UI update callback, and then asked for the
 * device config, the server config and the run data. Resume, pause and destroy are forwarded to
 * the delegate, and setDeviceBean switches to a different device.
 */
package com.zalrivia.library.basecore.base;

import android.os.Bundle;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.DeviceControlDelegate;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.OnUpdateInView;

/**
 * Description：设备相关父类<br/>
 */
public abstract class BaseDeviceActivity extends BaseActivity {
    /**
     * 设备控制相关
     */
    protected DeviceControlDelegate mDeviceControlDelegate;
    /**
     * When null, no delegate is created and the lifecycle forwarding is skipped.
     */
    protected DeviceBean mDeviceBean;
    /**
     * Copy of getInterval taken at setup, 5000 unless a subclass overrides it.
     */
    protected int mInterval;
    protected  int getInterval(){
        return 5000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Device setup follows the base onCreate, so attachWidget and initParams run while
        // mDeviceBean and mDeviceControlDelegate are still null.
        super.onCreate(savedInstanceState);
        mDeviceBean =  getDeviceBean();
        initDeviceControl();
    }

     private void initDeviceControl() {
         if(mDeviceBean!=null){
             mDeviceControlDelegate = new DeviceControlDelegate();
             // The delegate is created with the device and converter first; interval and update
             // callback are set before any fetch so results reach getOnUpdateInView.
             mDeviceControlDelegate.onCreate(mDeviceBean, getDataConver());
             mInterval = getInterval();
             mDeviceControlDelegate.setInterval(mInterval);
             mDeviceControlDelegate.setOnUpdateInView(getOnUpdateInView());
             mDeviceControlDelegate.getDeviceConfig();
             mDeviceControlDelegate.getConfigFromServer();
             mDeviceControlDelegate.getRunFromServer();
         }
     }

    protected void setDeviceBean(DeviceBean deviceBean) {
        // The old delegate is destroyed only when the new bean is non-null. With a null bean,
        // initDeviceControl does nothing and the old delegate stays in the field. A replacement
        // delegate made while resumed gets its first onResume at the next resume.
        if (deviceBean != null && null != mDeviceControlDelegate) {
            mDeviceControlDelegate.onDestroy();
        }
        this.mDeviceBean = deviceBean;
        initDeviceControl();
    }

    /**
     * 获取解析类
     */
    protected  abstract IDataConver getDataConver();

    /**
     * 获取设备信息
     */
    protected abstract DeviceBean getDeviceBean();

    /**
     * 根据具体返回数据更新UI
     */
    protected abstract OnUpdateInView getOnUpdateInView();
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mDeviceControlDelegate) {
            mDeviceControlDelegate.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mDeviceControlDelegate) {
            mDeviceControlDelegate.onPause();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDeviceControlDelegate) {
            mDeviceControlDelegate.onDestroy();
        }
    }


}
