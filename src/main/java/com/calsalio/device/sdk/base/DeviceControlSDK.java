/*
 * Base for device controllers: it loads the device's protocol through DeviceControlApi, hands the
 * outcome to the subclass through onInit, and routes every send through a SenderRule that finally
 * calls the subclass's onSend. onCreate has to run first, since it sets the listener and API
 * object that sendAndDelayUpdateUI, the update runnable and onResume rely on. A main-thread
 * Handler keeps listener updates stopped for a fixed delay after a send.
 */
package com.calsalio.device.sdk.base;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.api.DeviceControlApi;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.IDeviceControl;
import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnProtocolLoadListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.device.sdk.util.SenderRule;

import rx.functions.Action0;
import rx.functions.Action1;

public abstract class DeviceControlSDK<T, K> implements IDeviceControl<T, K>
{
    protected DeviceControlApi deviceApi;
    protected boolean isUdp = false;
    protected OnDeviceDataListener onDeviceDataListener;
    protected DeviceBean bean;
    private SenderRule senderRule;
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * In milliseconds; after sendAndDelayUpdateUI the listener stays stopped for this long before
     * the runnable re-enables updates.
     */
    private int intervalUpdateViewDelay = 5000; //间隔谁有变化延时更新
    private Runnable updateViewFlagRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            onDeviceDataListener.setStopUpdate(false);
        }
    };

    public DeviceControlSDK(DeviceBean bean)
    {
        this.bean = bean;

        // The callback casts the queued object back to T, so only values given to send should
        // reach the rule.
        senderRule = new SenderRule(new ISendRule()
        {
            @Override
            public void onSendData(Object o, OnSendListener onSendListener)
            {
                onSend((T)o, onSendListener);
            }
        });
    }

    @Override
    public boolean isDeviceReady()
    {
        return isDeviceAlready();
    }

    @Override
    public void send(T value, OnSendListener listener)
    {
        // The value goes to senderRule, which reaches onSend only through the callback set in the
        // constructor.
        senderRule.notifyData(value, listener);
    }

    @Override
    public void sendAndDelayUpdateUI(T value, OnSendListener listener)
    {
        // Stops listener updates, then restarts the timer: removing the pending runnable first
        // means several sends in a row keep updates stopped until 5000 ms after the last one.
        onDeviceDataListener.setStopUpdate(true);
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay); //延时5秒再去更新
        send(value, listener);
    }

    @Override
    public void onCreate(K config, OnDeviceDataListener onDeviceDataListener, final OnProtocolLoadListener
            loadListener)
    {
        this.onDeviceDataListener = onDeviceDataListener;
        deviceApi = new DeviceControlApi(onDeviceDataListener);
        // Success calls onInit with the loaded JSON and true, an error calls onInit with null and
        // false, so the subclass is initialised either way before the load listener is told; with
        // a null bean neither path runs.
        deviceApi.getProtocolData(bean, new Action1<DeviceJsonBean>()
        {
            @Override
            public void call(DeviceJsonBean deviceJsonBean)
            {
                onProtocolDataLoaded(deviceJsonBean);
            }

            public void onProtocolDataLoaded(DeviceJsonBean deviceJsonBean)
            {
                onInit(config, deviceJsonBean, true);
                if (loadListener != null)
                {
                    loadListener.onLoadSucess(deviceJsonBean);
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                onProtocolDataError(throwable);
            }

            public void onProtocolDataError(Throwable throwable)
            {
                onInit(config, null, false);
                if (loadListener != null)
                {
                    loadListener.onLoadFailed(throwable);
                }
            }
        }, new Action0()
        {
            @Override
            public void call()
            {

            }
        });
    }


    @Override
    public void onResume()
    {

        // Replays the status last stored in the bean, which getRunFromServer updates; statuses
        // other than SERVER_ONLINE and OFFLINE give no callback.
        if (bean != null)
        {
            if (bean.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus())
            {
                if (onDeviceDataListener != null) onDeviceDataListener.onDeviceOnLine();
            } else if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus())
            {//离线的时候，提示离线状态
                if (onDeviceDataListener != null) onDeviceDataListener.onDeviceOffLine();
            }
        }
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onDestroy()
    {
        onRelease();
    }


    protected abstract void onSend(T value, OnSendListener listener);

    protected abstract boolean isDeviceAlready(); //是否方便发送数据

    protected abstract void onInit(K config, DeviceJsonBean jsonBean, boolean isSucess);

    protected abstract void onRelease();
}
