package com.calsalio.mattressdevs.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.callback.MattressCallback;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

/**
 * des:睡眠仪设备详情、数据图表切换所使用的弹窗
 */

public class MattressPopupHelper {

    /**
     * One static popup is shared by every call. It keeps the views inflated from the first
     * caller's context until it is dismissed, which clears it.
     */
    private static PopupWindow popupWindow;

    public static void show(Context mContext, View view, final MattressCallback callback) {

        // The window is built only when the field is null. Later calls just re-show it, and the
        // click handlers keep the callback captured when it was built.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.mattress_popup, null);

            TextView tvConfig = contentView.findViewById(R.id.mattress_pop_device_detail);
            TextView tvOpen = contentView.findViewById(R.id.mattress_pop_data_chart);

            // Focusable, with an outside-touchable transparent background, so a tap outside
            // dismisses it. Any dismissal clears the field, so the next show() builds a new window
            // bound to the new callback.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(colorDrawable);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.MattressPopupAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });

            tvConfig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss, then null the field, so the next show() inflates a new window bound
                    // to the new callback.
                    popupWindow.dismiss();
                    popupWindow = null;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    if (callback != null) {
                        callback.onStop();
                    }
                }
            });

        }

        popupWindow.showAsDropDown(view, 0, DensityUtil.dip2px(mContext, 0.0F));
    }
}
