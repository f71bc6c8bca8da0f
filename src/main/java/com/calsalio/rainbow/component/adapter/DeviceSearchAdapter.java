/*
 * Lists device search results with a name, an icon and an online state, and on tap routes straight
 * to that device through the router with a device interceptor. The list is set in the constructor
 * and can be swapped with setDevices, which redraws. Rows are recycled through a holder stored in
 * each view's tag.
 */
package com.calsalio.rainbow.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.DeviceIntercepter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.DeviceCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceBean> devices = new ArrayList<>();

    /**
     * Keeps the caller's list reference and refreshes the list view.
     */
    public void setDevices(List<DeviceBean> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }

    private OnDeviceCategoryClickListener listener;

    /**
     * context must be an Activity, because the click handler casts it to one when navigating.
     */
    public DeviceSearchAdapter(List<DeviceBean> devices, Context context){
        this.devices = devices;
        this.context = context;
    }

    public void setListener(OnDeviceCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        DeviceSearchHolder holder;

        // A non-null convertView is assumed to carry a DeviceSearchHolder tag, since only this
        // adapter's rows are handed back.
        if(view == null){
            view = View.inflate(context, R.layout.item_device_search_result_layout, null);
            holder = new DeviceSearchHolder();
            holder.name = (TextView) view.findViewById(R.id.device_name_tv);
            holder.state = (TextView) view.findViewById(R.id.state_tv);
            holder.icon = (SimpleDraweeView) view.findViewById(R.id.device_icon);
            view.setTag(holder);
        } else {
            holder = (DeviceSearchHolder) view.getTag();
        }

        // Declared final so the click handler can capture it.
        final DeviceBean device = devices.get(position);
        // The status is turned into text before comparing, so a value of 1 becomes "1" and
        // matches; any other value shows the second color and label.
        if("1".equals(String.valueOf(device.getOnlineStatus()))){
            holder.state.setTextColor(Color.parseColor("#8e53df"));
            holder.state.setText("在线");
        } else {
            holder.state.setTextColor(Color.parseColor("#919191"));
            holder.state.setText("离线");
        }
        // The empty-string prefix keeps a null icon from reaching Uri.parse as null.
        holder.icon.setImageURI(Uri.parse("" + (device.getProductIcon())));
        holder.name.setText(device.getDeviceName());
        // A new click listener is set on each bind and replaces the one from the row's previous
        // position, so a recycled row always opens its current device.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*直接跳转到详情*/
                Router.getInstance((Activity) context)
                        .setTag(device)
                        .addInterceptor(new DeviceIntercepter())
                        .navigate();
            }
        });

        return view;
    }

    /**
     * Caches the row's three subviews in its tag.
     */
    public static class DeviceSearchHolder{
        public TextView name;
        public TextView state;
        public SimpleDraweeView icon;
    }

    public interface OnDeviceCategoryClickListener {
        void onItemClick(int position, DeviceCategoryModel category);
    }
}
