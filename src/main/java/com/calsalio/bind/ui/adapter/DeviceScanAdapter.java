/*
 * Binds scanned devices into a list row by row. Each row shows the translated product name (or the
 * original name), the device MAC address and the icon. A selection marker appears only on the row
 * whose position equals selectedPosition. A bound label appears when the item reports isBind().
 */
package com.calsalio.bind.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.language.LanguageManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * 设备扫描集合Adapter
 */
public class DeviceScanAdapter extends HelperRecyclerViewAdapter {

    /**
     * Defaults to the first row; setSelectedPosition only stores the index, so the marker moves
     * once affected rows are bound again.
     */
    private int selectedPosition = 0;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object data) {
        // Every data item must be a DeviceProductBean, otherwise this cast throws
        // ClassCastException.
        bindItem(holder, position, (DeviceProductBean) data);
    }

    public DeviceScanAdapter(Context mContext, int rowLayoutResID) {
        super(mContext, rowLayoutResID);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, DeviceProductBean item) {
        System.out.println("############ DeviceScanAdpter " + item.getProductName());
        String oriDeviceName = item.getProductName();
        String nameTrans = LanguageManager.getInstance().translateName(oriDeviceName);
        if (TextUtils.isEmpty(nameTrans)) {
            nameTrans = oriDeviceName;
        }
        holder.setText(R.id.bind_bindding_text_name, nameTrans);
        holder.setText(R.id.bind_bindding_text_mode, item.getDeviceMacAddr());

        holder.setImageUrl(R.id.bind_bindding_img_icon, item.getProductIcon());

        // Both visibility states are set explicitly because holders are reused for other
        // positions.
        if (selectedPosition == position) {
            holder.setVisible(R.id.bind_bindding_selected, true);
        } else {
            holder.setVisible(R.id.bind_bindding_selected, false);
        }
        if (item.isBind()) {
            holder.setVisible(R.id.bind_bindding_label, true);
        } else {
            holder.setVisible(R.id.bind_bindding_label, false);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void release() {
        // Drops the inherited context reference held by the base adapter.
        mContext = null;
    }
}
