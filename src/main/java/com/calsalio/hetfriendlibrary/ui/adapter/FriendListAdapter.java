/*
 * Binds friend rows that show the friend's name, avatar and authorized device count. Delete taps
 * are forwarded to a registered listener with the friend and the position captured at bind time.
 * Items must be FriendBean instances because HelperBindData casts them.
 */
package com.calsalio.hetfriendlibrary.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class FriendListAdapter extends HelperRecyclerViewAdapter
{

    public FriendListAdapter(Context context)
    {
        super(context, R.layout.het_friend_item_friend_list);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object itemData)
    {
        bindFriend(holder, position, (FriendBean)itemData);
    }

    protected void bindFriend(HelperRecyclerViewHolder holder, final int position, final FriendBean friend)
    {
        holder.setText(R.id.tv_title, friend.getFriendName())
                .setText(R.id.tv_auth_device_count,friend.getAuthDeviceCount())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // setDeleteListener has to be called before a delete tap, since the
                        // listener field is read when the button is pressed.
                        deleteListener.onDelete(friend, position);
                    }
                });

        SimpleDraweeView sv = (SimpleDraweeView)holder.getView(R.id.sv_friend_item);
        sv.setImageURI(Uri.parse(friend.getAvatar()));

        // A count of "0" or a blank count hides both the number and the arrow image; a count of
        // "3" shows both, with the text 3.
        if(friend.getAuthDeviceCount().equals("0") || StringUtils.isBlank(friend.getAuthDeviceCount())){
            holder.setVisible(R.id.tv_auth_device_count,false);
            holder.setVisible(R.id.item_icon_view_right_image,false);
        }else{
            // Visibility is set in both branches on every bind, so a recycled row that once hid
            // its count shows it again for a friend who has devices.
            holder.setVisible(R.id.tv_auth_device_count,true);
            holder.setVisible(R.id.item_icon_view_right_image,true);
            holder.setText(R.id.tv_auth_device_count,friend.getAuthDeviceCount());
        }
    }

    public interface OnFriendDeleteListener
    {
        void onDelete(FriendBean friend, int position);
    }

    private OnFriendDeleteListener deleteListener;

    public void setDeleteListener(OnFriendDeleteListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }


}
