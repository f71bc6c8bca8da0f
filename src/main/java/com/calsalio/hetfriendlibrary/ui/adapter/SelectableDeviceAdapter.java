/*
 * Binds device rows with a checkbox and keeps the ids of checked devices in selectedIds.
 * Selections survive view recycling because each bind restores the checkbox from that list.
 * getSelectedIds hands out the live list, so callers see later changes, and clearSelection empties
 * it in place.
 */
package com.calsalio.hetfriendlibrary.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectableDeviceAdapter extends HelperRecyclerViewAdapter
{

    private Context context;
    /**
     * Device ids in the order they were checked; unchecking a device removes its id.
     */
    private List<String> selectedIds = new ArrayList<>();

    public SelectableDeviceAdapter(Context context)
    {
        super(context, R.layout.het_friend_item_add_share_device);
    }

    /**
     * Checkboxes already on screen keep their checked state until their rows are bound again.
     */
    public void clearSelection()
    {
        if (selectedIds.size() > 0)
            selectedIds.clear();
    }

    public List<String> getSelectedIds()
    {
        return selectedIds;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object itemData)
    {
        bindSelectableDevice(holder, position, (AuthDeviceBean)itemData);
    }

    protected void bindSelectableDevice(HelperRecyclerViewHolder friendHolder, final int position,
                                        final AuthDeviceBean device)
    {

        //设备信息
        friendHolder.setText(R.id.tv_title, device.getDeviceName());

        SimpleDraweeView sv = (SimpleDraweeView)friendHolder.getView(R.id.sv_add_device_item);
        sv.setImageURI(Uri.parse(device.getDeviceIcon()));

        CheckBox checkBox = (CheckBox)friendHolder.getView(R.id.checkbox_device);
        // The old listener belongs to whichever device this recycled view showed before, so it is
        // detached first; otherwise setChecked would add or remove that other device's id.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedIds.contains(device.getDeviceId()));
        checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {//保存选中的设备id
                    // Only user toggles reach this point, because binding sets the state while no
                    // listener is attached.
                    selectedIds.add(device.getDeviceId());
                }
                else
                {
                    if (selectedIds.contains(device.getDeviceId()))
                    {
                        selectedIds.remove(device.getDeviceId());
                    }
                }
            }
        });
    }
}
