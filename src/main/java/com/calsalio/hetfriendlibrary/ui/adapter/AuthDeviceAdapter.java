/*
 * Binds rows of authorized devices in a recycler list, showing each device's name and its icon
 * loaded from a URI string, and forwards delete taps to a listener. HelperBindData casts each item
 * to AuthDeviceBean, so the list must hold only that type.
 */
package com.calsalio.hetfriendlibrary.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class AuthDeviceAdapter extends HelperRecyclerViewAdapter
{

    public AuthDeviceAdapter(Context context)
    {
        super(context, R.layout.het_friend_item_share_device);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object itemData)
    {
        bindDevice(holder, position, (AuthDeviceBean)itemData);
    }

    protected void bindDevice(HelperRecyclerViewHolder friendHolder, final int position, final AuthDeviceBean device)
    {
        friendHolder.setText(R.id.tv_title, device.getDeviceName()).setOnClickListener(R.id.btDelete, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The listener is read at tap time, so setDeleteListener must be called
                        // before any delete button is pressed; the position passed is the one
                        // captured when the row was bound.
                        deleteListener.onDelete(device, position);
                    }
                });
        SimpleDraweeView sv = (SimpleDraweeView)friendHolder.getView(R.id.sv_share_device_item);
        // The icon string is parsed as a URI, which the drawee view then loads.
        sv.setImageURI(Uri.parse(device.getDeviceIcon()));

    }

    public interface OnDeviceDeleteListener
    {
        void onDelete(AuthDeviceBean device, int position);
    }

    private OnDeviceDeleteListener deleteListener;

    public void setDeleteListener(OnDeviceDeleteListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }
}
