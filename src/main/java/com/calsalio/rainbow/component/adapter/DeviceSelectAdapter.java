/*
 * Shows a list of devices with single selection: at most one position is marked with the selected
 * icon and text color, and the rest show as unselected. The selection is a position index kept in
 * the adapter. toggleSelection changes it and getSelectedPosition reads it.
 */
package com.calsalio.rainbow.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.rainbow.R;

import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter{
    private Context context;
    /**
     * -1 means that nothing is selected.
     */
    private int selectedPosition = -1;
    private List<DeviceBean> devices;

    public DeviceSelectAdapter(Context context, List<DeviceBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * Toggling the selected position clears it, and any other position selects it: with 2
     * selected, toggle(2) gives -1 and toggle(4) gives 4. No redraw is requested here, so the
     * caller must refresh the list to show the change.
     */
    public void toggleSelection(int position){
        if(selectedPosition == position){
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices != null ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated fresh on each call, so its icon and color always follow the current
        // selection.
        View view = View.inflate(context, R.layout.item_switch_device, null);
        ImageView select = (ImageView) view.findViewById(R.id.status_select);
        TextView name = (TextView) view.findViewById(R.id.device_name);

        DeviceBean devcie = devices.get(position);

        if(position == selectedPosition){
            select.setImageResource(R.mipmap.icon_xuanzhong);
            name.setTextColor(Color.parseColor("#1dccb1"));
        } else {
            select.setImageResource(R.mipmap.icon_weixuanzhong);
            name.setTextColor(Color.parseColor("#333333"));
        }
        name.setText(devcie.getDeviceName());

        return view;
    }
}
