/*
 * Fills one list row for each found device, with the product name and the MAC.
 */
package com.calsalio.newbind.ui.adapter;

import android.content.Context;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * The devices found in the device's hotspot search: name and MAC.
 */
public class DeviceListAdapter extends HelperRecyclerViewAdapter<DeviceProductBean> {

    /**
     * The layout ids are passed through unchanged. The row layout must contain ap_device_name and
     * ap_device_mac.
     */
    public DeviceListAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, DeviceProductBean item) {
        // Nulls from the device are passed to the holder as they come.
        holder.setText(R.id.ap_device_name, item.getProductName());
        holder.setText(R.id.ap_device_mac, item.getDeviceMacAddr());
    }
}
