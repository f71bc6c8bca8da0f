/*
 * Starts the device bind flow. On success it broadcasts the bound device on RxBus under
 * device_bind_suc, tags the device with productId, and opens the bind-success screen carrying it
 * under devicebean. A failure does nothing.
 */
package com.calsalio.rainbow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.callback.BindCallback;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.rainbow.component.activity.BleBindSucActivity;

public class DeviceBindHelper {

    public static void bindDevice(final Context context,final String productId) {
        // context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        BindFlowManager.getInstance().startBind((Activity) context, new BindCallback() {
            @Override
            public void onBindSuccess(DeviceBean deviceBean, int code) {
                RxBus.getInstance().post("device_bind_suc", deviceBean);

                deviceBean.setExtra(productId);
                Intent intent = new Intent(context, BleBindSucActivity.class);
                intent.putExtra("devicebean", deviceBean);
                context.startActivity(intent);
            }

            @Override
            public void onBindFailure(Throwable e) {
            }
        }, 1);
    }


}
