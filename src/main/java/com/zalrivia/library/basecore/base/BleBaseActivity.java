/*
 * A base Activity for Bluetooth devices that syncs stored data from the device, reads real-time
 * data and reports connection events to subclasses through empty hook methods. syncDevData chooses
 * among four paths: shared device, Bluetooth off, already synced today, or a full sync. The choice
 * uses the per-device date saved in ZalriViaCache after a sync completes. Device callbacks are
 * posted to the UI thread and dropped once isDestroy is set in onDestroy. The connection listener
 * is registered and removed under a key built from the MAC address, the class name and timeTag, so
 * both places must build it the same way.
 */
package com.zalrivia.library.basecore.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.android.util.BleUtils;
import com.zalrivia.library.ble.zalrivia.ZalriViaConnectionListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;

import java.io.Serializable;

public abstract class BleBaseActivity extends DevBaseActivity {
    private static final String TAG = BleBaseActivity.class.getSimpleName();
    protected final static int REQUEST_CODE_SYS_BLE = 1;
    protected Context mContext;
    /**
     * Stays 0 until getRealTimeData receives a command head from the device.
     */
    protected int bleProtocolVersion=0;
    /**
     * When a subclass sets this to false, onDestroy leaves the helper for this MAC address
     * unreleased.
     */
    protected boolean isReleaseBle=true;
    protected String timeTag="";
    protected boolean isDestroy=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logc.debug(",,,,,,:BleBaseActivity,onCreate()");
        mContext = this;
        paserBudle();
        // The creation timestamp makes the listener key unique to this instance, so two screens
        // for the same device don't replace each other's callback.
        timeTag=""+System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * isChooseSync forces a sync even if one already ran today. isShared skips the
     * Bluetooth-enable prompt.
     */
    protected void syncDevData(boolean isChooseSync,boolean isShared) {
        Log.e("syncDevData", "syncDevData");
        if(mDeviceBean==null) {
            Log.e(TAG,"syncData----mDeviceModel null");
            return;
        }
        // Share value "1" only shows a toast and loads history, with no Bluetooth work.
        if ("1".equals(mDeviceBean.getShare())) {
            ToastUtil.showToast(mContext, "\u5206\u4eab\u8bbe\u5907,\u4e0d\u652f\u6301\u8fde\u63a5!");
            getHistoryData();
        } else if (Ble.helper().isClose() && "2".equals("" + mDeviceBean.getShare())&&!isShared) {
            BleUtils.requestEnable(mContext, new BleUtils.EnableCallback() {
                @Override
                public void onSuc() {
                    Log.e("onSuc", "onSuc");
                    // After Bluetooth is enabled, the method runs again with both flags false, so
                    // the same-day check still applies.
                    syncDevData(false,false);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e("onFail", "onFail");
                    getHistoryData();
                }
            });
        } else if (!isChooseSync && TimeUtil.getTodayday().equals(ZalriViaCache.getIntance().getValue("mattress_sync_time" + mDeviceBean.getDeviceId(), ""))) {
            // already synced today: only refresh the displayed data
            if(isDestroy){
                return;
            }
            getHistoryData();
            getRealTimeData();
        } else {
            syncing();
            Ble.getSyncData1(mDeviceBean.getDeviceId(), mDeviceBean.getMacAddress(), true, new TransferCallback() {
                @Override
                public void onComplete(byte[] bytes) {
                    // Today's date is saved only on success, so a failed sync is tried again on
                    // the next call the same day.
                    ZalriViaCache.getIntance().
                            setValue("mattress_sync_time" + mDeviceBean.getDeviceId(),
                                    TimeUtil.getTodayday());
                    // Transfer callbacks may arrive off the UI thread, so each one is posted with
                    // runOnUiThread and ignored after destroy.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            getHistoryData();
                            getRealTimeData();
                            syncSuc();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            getHistoryData();
                            getRealTimeData();
                            syncFial();
                        }
                    });

                }

                @Override
                public void onDataProgress(final int progress) {
                    super.onDataProgress(progress);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            syncProgress(progress);
                        }
                    });
                }
            });
        }
    }

    public Object getBleCacheData(String tag) {
        // The key is "User__dev_" + tag + "_Data", with the user id appended when a user is logged
        // in. For example, tag "sleep" and user id 42 give "User__dev_sleep_Data42".
        // setBleCacheData builds the same key, so the two must change together.
        String key=com.calsalio.hetloginbizsdk.web.UserManager.getInstance().getUserInfo()==null?"User__dev_" + tag + "_Data":"User__dev_" + tag + "_Data"+com.calsalio.hetloginbizsdk.web.UserManager.getInstance().getUserInfo().getUserId();
        return ACache.get(BaseCore.helper().appContext()).getAsObject(key);
    }

    public void setBleCacheData(String tag, Serializable data) {
        String key=com.calsalio.hetloginbizsdk.web.UserManager.getInstance().getUserInfo()==null?"User__dev_" + tag + "_Data":"User__dev_" + tag + "_Data"+com.calsalio.hetloginbizsdk.web.UserManager.getInstance().getUserInfo().getUserId();
        ACache.get(BaseCore.helper().appContext()).put(key, data);
    }

    /**
     * Does nothing when no device bean was parsed. Every event is posted to the UI thread and
     * passed to the matching ble* hook, unless the activity is already destroyed.
     */
    public void addConnectStateListener(){
        if (mDeviceBean != null) {
            // The key here must match the one built in onDestroy, or removeCallback will not find
            // this listener.
            ZalriViaBleHelper.getInstance(mDeviceBean.getMacAddress()).addCallback(mDeviceBean.getMacAddress() + getClass().getSimpleName() + timeTag, new ZalriViaConnectionListener() {
                @Override
                public void onConnecting() {
                    super.onConnecting();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            bleConnecting();
                        }
                    });
                }

                @Override
                public void onConnectSuc() {
                    super.onConnectSuc();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            bleConnected();
                        }
                    });
                }

                @Override
                public void onConnectFail(int code, String msg) {
                    super.onConnectFail(code, msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            bleUnunited();
                        }
                    });
                }

                @Override
                public void onDisConnect() {
                    super.onDisConnect();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            bleDisConnect();
                        }
                    });
                }

                @Override
                public void onPowerChange(boolean isLowPower,int power) {
                    super.onPowerChange(isLowPower,power);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            blePowerChange(isLowPower,power);
                        }
                    });

                }

                @Override
                public void onRelease() {
                    super.onRelease();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroy){
                                return;
                            }
                            bleRelease();
                        }
                    });

                }
            });
        }
    }

    /**
     * An empty hook for subclasses. syncDevData calls it on every path except the Bluetooth-enable
     * request.
     */
    public void getHistoryData(){

    }

    /**
     * With Bluetooth off, subclasses get realTimeDateFeedback(null) at once. Otherwise mDeviceBean
     * must be non-null. Unlike the sync callbacks, these results call the hook directly, without
     * runOnUiThread.
     */
    public void getRealTimeData() {
        if (Ble.helper().isClose()) {
            realTimeDateFeedback(null);
        } else {
            Ble.getRTData(mDeviceBean.getMacAddress(), new TransferCallback() {
                @Override
                public void onComplete(byte[] data) {
                    if(isDestroy){
                        return;
                    }
                    realTimeDateFeedback(data);
                }

                @Override
                public void onError(int code, String msg) {
                    if(isDestroy){
                        return;
                    }
                    realTimeDateFeedback(null);
                }

                @Override
                public void onGetCmdHead(ProtocolHead head) {
                    super.onGetCmdHead(head);
                    bleProtocolVersion=head.getProtocolVersion();
                    Log.e("bleProtocolVersion", "bleProtocolVersion = "+bleProtocolVersion );
                }
            });
        }

    }

    /**
     * Receives raw real-time bytes, or null when Bluetooth is off or the read failed.
     */
    public void realTimeDateFeedback(byte[] data) {

    }


    /**
     * Empty hooks for subclasses. The callbacks in this class call them on the UI thread, and only
     * while isDestroy is false.
     */
    protected void syncSuc(){

    }

    protected void syncFial(){

    }

    protected void syncing(){

    }

    protected void syncProgress(int progress){

    }

    protected void bleConnected(){

    }

    protected void bleUnunited(){

    }

    protected void bleConnecting(){

    }

    protected void bleDisConnect(){

    }

    protected void blePowerChange(boolean isLowPower , int power){

    }

    protected void bleRelease(){

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy is set here, so any runnables still queued from device callbacks return
        // without touching the UI.
        isDestroy=true;
        if (mDeviceBean!=null) {
            ZalriViaBleHelper.getInstance(mDeviceBean.getMacAddress()).removeCallback(mDeviceBean.getMacAddress() + getClass().getSimpleName()+timeTag);
            if (isReleaseBle) {
                ZalriViaBleHelper.getInstance(mDeviceBean.getMacAddress()).release();
            }
        }
    }
}
