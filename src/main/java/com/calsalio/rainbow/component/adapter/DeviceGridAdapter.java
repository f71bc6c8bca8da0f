/*
 * Fills a grid with two kinds of cells: devices, which show an icon, a name and an online state,
 * and an experience entry for items that have no device id. getItemViewType picks the kind from
 * the device id, and getViewTypeCount declares enough types for it. getView then inflates a cell,
 * or reuses one whose tag matches that kind. The device list is held by reference from the
 * constructor and is never replaced.
 */
package com.calsalio.rainbow.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.DeviceBeanNewModel;

import java.util.List;

public class DeviceGridAdapter extends BaseAdapter{

    private List<DeviceBeanNewModel> devices;
    private Context context;
    private LayoutInflater inflater;
    /**
     * View type constants; their values are used directly as ListView view-type indices.
     */
    private static final int TYPE_DEVICE = 1;
    private static final int TYPE_EXPERIENCE = 2;

    public DeviceGridAdapter(Context context, List<DeviceBeanNewModel> devices) {
        this.context = context;
        this.devices = devices;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The type decides which layout and holder branch runs.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DEVICE:
                // A new holder is created each time, but the reuse branch discards it in favor of
                // the one stored in the tag.
                DeviceHolder deviceHolder = new DeviceHolder();

                // A recycled view is reused only when its tag is a DeviceHolder; a cell of the
                // other type, or no cell, forces a fresh inflate.
                if(view == null || !(view.getTag() instanceof DeviceHolder)){
                    view = View.inflate(context, R.layout.item_main_device, null);
                    deviceHolder.icon = (SimpleDraweeView) view.findViewById(R.id.device_icon);
                    deviceHolder.name = (TextView) view.findViewById(R.id.device_name);
                    deviceHolder.status = (TextView) view.findViewById(R.id.device_status);
                    deviceHolder.position = (TextView) view.findViewById(R.id.device_position);
                    view.setTag(deviceHolder);
                } else {
                    deviceHolder = (DeviceHolder) view.getTag();
                }

                // Assigning to DeviceBean means DeviceBeanNewModel is a DeviceBean subtype.
                DeviceBean device = devices.get(position);
                // Only status 1 gets the first color and label; every other value, including 0 and
                // any unknown code, falls to the second.
                if(device.getOnlineStatus() == 1){
                    deviceHolder.status.setTextColor(Color.parseColor("#8e53df"));
                    deviceHolder.status.setText("在线");
                } else {
                    deviceHolder.status.setTextColor(Color.parseColor("#919191"));
                    deviceHolder.status.setText("离线");
                }
                // Prefixing with an empty string turns a null icon into the string null before
                // parsing, so Uri.parse never receives null.
                deviceHolder.icon.setImageURI(Uri.parse("" + device.getProductIcon()));
                deviceHolder.name.setText(device.getDeviceName());

                break;
            case TYPE_EXPERIENCE:
                ExperienceHolder experienceHolder = new ExperienceHolder();

                // Same reuse rule as the device branch, keyed on ExperienceHolder.
                if(view == null || !(view.getTag() instanceof ExperienceHolder)){
                    view = View.inflate(context, R.layout.item_experience_dev, null);
                    experienceHolder.subtitle = (TextView) view.findViewById(R.id.tv_dev_exp);
                    experienceHolder.title = (TextView) view.findViewById(R.id.exprience_tv);
                    view.setTag(experienceHolder);
                } else {
                    experienceHolder = (ExperienceHolder) view.getTag();
                }

                // Experience cells show fixed texts, whatever the item holds.
                experienceHolder.title.setText("智能体验");
                experienceHolder.subtitle.setText("虚拟体验");

                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        DeviceBeanNewModel deviceBeanNewModel = devices.get(position);
        // An empty or null device id, such as "", yields TYPE_EXPERIENCE; any non-empty id yields
        // TYPE_DEVICE.
        return TextUtils.isEmpty(deviceBeanNewModel.getDeviceId()) ? TYPE_EXPERIENCE : TYPE_DEVICE;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every view type to be below this count; returning 3 lets types 1 and 2
        // be used as they are, with index 0 unused.
        return TYPE_EXPERIENCE + 1;
    }

    /**
     * Holds a device cell's subviews in its tag so that reuse skips findViewById.
     */
    class DeviceHolder{
        SimpleDraweeView icon;
        TextView name;
        TextView status;
        TextView position;
    }

    class ExperienceHolder{
        TextView title;
        TextView subtitle;
    }
}
