/*
 * Shows the device scan as a radar. initView finds the RadarViewGroup and starts its sweep, and
 * onScanResult turns each DeviceProductBean into a ScanResult2 and adds it to the radar. Clicks on
 * radar items go to the ResultCallback passed to the constructor. A main-looper Handler can drive
 * scanTask, which adds a placeholder result every second until the radar refuses one.
 */
package com.calsalio.newbind.ui.third.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.third.bean.ScanResult2;
import com.calsalio.newbind.ui.third.callback.ResultCallback;
import com.calsalio.newbind.ui.third.view.RadarViewGroup;
import com.calsalio.newbind.ui.view.base.BaseBindView;

public class ScanningView extends BaseBindView {

    private RadarViewGroup radarView;

    /**
     * Bound to the main looper, so posted tasks touch the radar on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int tickCount;

    /**
     * Reposts itself every 1000 ms while addScanResult returns true. The first false removes any
     * pending posts, ending the loop.
     */
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            ScanResult2 s = new ScanResult2();
            s.setMacAddress("ABCD");
            boolean added = radarView.addScanResult(s);
            if (!added) {
                handler.removeCallbacks(scanTask);
            } else {
                handler.postDelayed(scanTask, 1000);
            }
            tickCount++;
        }
    };

    public ScanningView(Activity activity, ResultCallback<ScanResult2> clickListener) {
        super(activity);

        radarView.setiRadarClickListener(clickListener);

    }

    @Override
    public int getLayoutId() {
        return R.layout.scanning_view;
    }

    @Override
    public void initView(Context context) {
        radarView = (RadarViewGroup) rootView.findViewById(R.id.radar);
        radarView.startScan();

    }

    public void onScanResult(DeviceProductBean productBean) {
        ScanResult2 s = new ScanResult2();
        // The product name is stored in the ssid field, not in productName.
        s.setSsid(productBean.getProductName());
        s.setMacAddress(productBean.getDeviceMacAddr());
        boolean added = radarView.addScanResult(s);
        // A false return means the radar did not take the result. The user then sees a long toast
        // with the no-data message.
        if (!added) {
            ToastUtil.showLongToast(activity, activity.getResources().getString(R.string.bind_scannig_nodata));
        }

    }


    /** Restarts the radar's sweep when the view is shown again. */
    public void start() {
        radarView.startScan();
    }

    public void onReset() {

    }
}
