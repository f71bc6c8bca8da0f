/*
 * Shows one shared home-screen drop-down menu whose entries add a device, share, switch device or
 * open sleep data. The menu is built lazily on the first show call and reused afterwards. Static
 * fields hold the window and the two views whose visibility each show call sets. Every entry's
 * click dismisses the window and sets the static reference to null, so the next show call inflates
 * a fresh menu.
 */
package com.calsalio.rainbow.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base2.ActionCallback;
import com.calsalio.rainbow.component.activity.SleepDataActivity;
import com.calsalio.rainbow.component.activity.SwitchDevActivity;
import com.calsalio.ui.sdk.avloading.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

public class PopupHelper {
    private static PopupWindow popupWindow;
    @SuppressLint("StaticFieldLeak")
    private static TextView shareView;//分享组件，设置是否隐藏
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout deviceLayout;//切换设备组件，设置是否隐藏
    /**
     * Read through the static field at click time instead of being captured, so the data-chart
     * entry uses the id from the latest show call even when the window is reused.
     */
    private static String deviceId;//分享标识，带到其他页面用


    /**
     * The context and callback are captured by the click listeners only when the window is built.
     * While the window is reused, the clicks act on the values from that first call.
     */
    public static void show(final Context context, View parent, String deviceId, boolean hadDevice, boolean bind, final ActionCallback callback) {
        PopupHelper.deviceId = deviceId;
        // The window survives a dismissal by touching outside it, because only the click handlers
        // reset this field to null.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.widget_home_fragment_popup, null);
            TextView addDeviceTextView = (TextView) popupView.findViewById(R.id.home_pop_add_device);
            TextView switchDeviceTextView = (TextView) popupView.findViewById(R.id.home_pop_switch_device);
            shareView = (TextView) popupView.findViewById(R.id.home_pop_share);
            TextView dataChartView = (TextView) popupView.findViewById(R.id.home_pop_data_chart);
            //已添加设备布局
            deviceLayout = (LinearLayout) popupView.findViewById(R.id.lly_had_device);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT, true);
            // A background drawable is needed for outside touches to dismiss a PopupWindow.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            addDeviceTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddDeviceClick(context);
                    MobclickAgent.onEvent(context, "enterAddDeviceList");
                }
            });
            shareView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "shareDataHomePage");
                    popupWindow.dismiss();
                    popupWindow = null;
                    // The share action itself is left to the caller through onConfirm.
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });

            switchDeviceTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    context.startActivity(new Intent(context, SwitchDevActivity.class));
                    MobclickAgent.onEvent(context, "switchMainDevice");
                }
            });

            dataChartView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    SleepDataActivity.start(context,PopupHelper.deviceId);
                }
            });
        }
        //已绑定设备，显示“分享”：否则，不显示
        if (bind){
            shareView.setVisibility(View.VISIBLE);
        }else{
            shareView.setVisibility(View.GONE);
        }
        // hadDevice shows or hides the whole block of device-related entries, while bind controls
        // only the share entry.
        if (hadDevice){
            deviceLayout.setVisibility(View.VISIBLE);
        }else{
            deviceLayout.setVisibility(View.GONE);
        }
        // Anchored directly below parent, because both the x offset and the dp-converted y offset
        // are zero.
        popupWindow.showAsDropDown(parent, 0, DensityUtils.dp2px(context, 0.0F));
    }

    /**
     * Dismisses and clears the shared window first. If TokenManager reports a login, it starts
     * device binding and logs the analytics event, and any exception from that is only printed.
     * Otherwise it opens the login screen.
     */
    private static void onAddDeviceClick(Context context) {
        popupWindow.dismiss();
        popupWindow = null;
        if (TokenManager.getInstance().isLogin()) {
            try {
            	DeviceBindHelper.bindDevice(context,"new_main_activity");
                MobclickAgent.onEvent(context, "enterAddDeviceList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            HetLoginActivity.launchWithAccount(context, (String) null);
        }
    }
}
